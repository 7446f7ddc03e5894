/*
 * Stand-in for Google Play services maps' OnMapReadyCallback (not available here): called once
 * the map of a MapView is ready to use.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
	void onMapReady(GoogleMap map);
}
