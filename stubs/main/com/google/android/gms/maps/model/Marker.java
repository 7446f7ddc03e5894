/*
 * Stand-in for Google Play services maps' Marker (not available here): a marker as added, which
 * asks its map to show its info window.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker
{
	private final MarkerOptions options;
	private final Consumer<Marker> infoWindow;

	/**
	 * Public here; in Play services, markers come only from GoogleMap.addMarker.
	 */
	public Marker(MarkerOptions options, Consumer<Marker> infoWindow)
	{
		this.options = options;
		this.infoWindow = infoWindow;
	}

	public String getTitle()
	{
		return options.title;
	}

	public String getSnippet()
	{
		return options.snippet;
	}

	public LatLng getPosition()
	{
		return options.position;
	}

	public void showInfoWindow()
	{
		infoWindow.accept(this);
	}
}
