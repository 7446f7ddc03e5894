/*
 * Stand-in for Google Play services' FusedLocationProviderApi (Play services are not served here).
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Only getLastLocation here; Play services' interface also requests and removes location updates.
 */
public interface FusedLocationProviderApi
{
	/** The device's last known location, or null when it has none. */
	Location getLastLocation(GoogleApiClient client);
}
