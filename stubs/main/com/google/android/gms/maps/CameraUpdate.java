/*
 * Stand-in for Google Play services maps' CameraUpdate (not available here): where the camera is
 * to go, kept as given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}
}
