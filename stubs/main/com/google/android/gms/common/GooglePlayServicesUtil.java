/*
 * Stand-in for Google Play services' availability check (Play services are not served here).
 * It reports the services available on every device.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context context)
	{
		// The context is ignored; Play services inspects the device and can return other codes.
		return ConnectionResult.SUCCESS;
	}
}
