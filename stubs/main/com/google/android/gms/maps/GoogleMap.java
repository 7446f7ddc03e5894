/*
 * Stand-in for Google Play services maps' GoogleMap (not available here): a renderer that keeps
 * its markers, camera and info-window adapter in fields and draws no map. A marker's info window
 * is the adapter's view (getInfoWindow, else getInfoContents), shown in the MapView.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class GoogleMap
{
	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<>();
	private InfoWindowAdapter infoWindowAdapter;
	private CameraUpdate camera;

	GoogleMap(MapView mapView)
	{
		this.mapView = mapView;
	}

	public final Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options, new Consumer<Marker>()
		{
			@Override
			public void accept(Marker shown)
			{
				showInfoWindow(shown);
			}
		});
		markers.add(marker);
		return marker;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter)
	{
		infoWindowAdapter = adapter;
	}

	public final void moveCamera(CameraUpdate update)
	{
		camera = update;
	}

	private void showInfoWindow(Marker marker)
	{
		View window = null;
		if (infoWindowAdapter != null)
		{
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null)
			{
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		mapView.showInfoWindow(window);
	}
}
