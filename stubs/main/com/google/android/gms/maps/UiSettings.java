/*
 * Stand-in for Google Play services maps' UiSettings (not available here): the map's controls,
 * kept as set; the stand-in draws none of them.
 */
package com.google.android.gms.maps;

public final class UiSettings
{
	private boolean zoomControlsEnabled;

	UiSettings()
	{
	}

	public void setZoomControlsEnabled(boolean enabled)
	{
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled()
	{
		return zoomControlsEnabled;
	}
}
