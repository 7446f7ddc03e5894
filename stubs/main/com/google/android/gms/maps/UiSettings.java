/*
 * Stand-in for Google Play services maps' UiSettings (not available here): the map's controls,
 * which the stand-in does not draw.
 */
package com.google.android.gms.maps;

public final class UiSettings
{
	UiSettings()
	{
	}

	/**
	 * Empty here; Google Maps shows or hides its zoom buttons.
	 */
	public void setZoomControlsEnabled(boolean enabled)
	{
	}
}
