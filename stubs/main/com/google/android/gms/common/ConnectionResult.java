/*
 * Stand-in for Google Play services' ConnectionResult (Play services are not served here): the
 * outcome of a connection attempt, handed to OnConnectionFailedListener (the stand-in's
 * connection does not fail, so none is made).
 */
package com.google.android.gms.common;

public final class ConnectionResult
{
	public static final int SUCCESS = 0;

	/**
	 * Private here, so no result can be built, unlike Play services' class, which has public
	 * constructors.
	 */
	private ConnectionResult()
	{
	}
}
