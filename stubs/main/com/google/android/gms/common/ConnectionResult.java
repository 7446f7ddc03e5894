/*
 * Stand-in for Google Play services' ConnectionResult (Play services are not served here): the
 * outcome of a connection attempt, handed to OnConnectionFailedListener.
 */
package com.google.android.gms.common;

public final class ConnectionResult
{
	public static final int SUCCESS = 0;

	private final int errorCode;

	public ConnectionResult(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
