/*
 * Stand-in for Google Play services maps' CameraUpdate (not available here): where the camera is
 * to go, kept as given (a target, a zoom, or the bounds to show); what is not given stays as the
 * camera had it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate
{
	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;

	CameraUpdate(LatLng target, float zoom)
	{
		this(target, zoom, null);
	}

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds)
	{
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	CameraPosition applyTo(CameraPosition current)
	{
		LatLng newTarget = current.target;
		if (target != null)
		{
			newTarget = target;
		}
		else if (bounds != null)
		{
			// Only the centre of the bounds is taken and the zoom is kept; Google Maps also zooms
			// so the bounds fit.
			newTarget = bounds.getCenter();
		}
		return new CameraPosition(newTarget, Float.isNaN(zoom) ? current.zoom : zoom);
	}
}
