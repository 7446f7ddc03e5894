/*
 * Stand-in for Google Play services' Api (Play services are not served here): names one API a
 * GoogleApiClient is built with (LocationServices.API).
 */
package com.google.android.gms.common.api;

/**
 * Holds no name or client builder, unlike Play services' Api, so all instances here are alike.
 */
public final class Api<O extends Api.ApiOptions>
{
	public interface ApiOptions
	{
		interface NotRequiredOptions extends ApiOptions
		{
		}

		final class NoOptions implements NotRequiredOptions
		{
			private NoOptions()
			{
			}
		}
	}
}
