/*
 * Stand-in for Google Play services maps' CameraPosition (not available here).
 */
package com.google.android.gms.maps.model;

/**
 * No tilt or bearing here, unlike Play services, so equals compares target and zoom alone.
 */
public final class CameraPosition
{
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof CameraPosition))
		{
			return false;
		}
		CameraPosition position = (CameraPosition) other;
		return zoom == position.zoom && target.latitude == position.target.latitude
				&& target.longitude == position.target.longitude;
	}

	@Override
	public int hashCode()
	{
		return Float.floatToIntBits(zoom) * 31 + Double.valueOf(target.latitude).hashCode() * 17
				+ Double.valueOf(target.longitude).hashCode();
	}
}
