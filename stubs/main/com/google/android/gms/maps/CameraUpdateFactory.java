/*
 * Stand-in for Google Play services maps' CameraUpdateFactory (not available here).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory
{
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
	{
		return new CameraUpdate(latLng, zoom);
	}

	public static CameraUpdate newLatLng(LatLng latLng)
	{
		return new CameraUpdate(latLng, Float.NaN);
	}

	public static CameraUpdate zoomTo(float zoom)
	{
		return new CameraUpdate(null, zoom);
	}

	/**
	 * width, height and padding are ignored here, unlike Google Maps, which fits the bounds inside
	 * them.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding)
	{
		return new CameraUpdate(null, Float.NaN, bounds);
	}
}
