/*
 * Stand-in for Google Play services maps' GoogleMap (not available here): a renderer that keeps
 * its markers, camera and listeners in fields and draws no map, controls or own location. A
 * marker's info window is the adapter's view (getInfoWindow, else getInfoContents), shown in the
 * MapView. A camera update that moves the camera is reported to the camera-change listener.
 *
 * What a user's touch on a drawn map would do is reached through clickMarker and clickInfoWindow:
 * a marker click goes to the marker-click listener, and unless it consumes it the marker's info
 * window shows; an info-window click goes to the info-window-click listener.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public final class GoogleMap
{
	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener
	{
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener
	{
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);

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

	public final void setOnCameraChangeListener(OnCameraChangeListener listener)
	{
		cameraChangeListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		markerClickListener = listener;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
	{
		infoWindowClickListener = listener;
	}

	public final UiSettings getUiSettings()
	{
		return uiSettings;
	}

	/**
	 * Does nothing here; Google Maps turns on its my-location layer.
	 */
	public final void setMyLocationEnabled(boolean enabled)
	{
	}

	public final void moveCamera(CameraUpdate update)
	{
		setCamera(update.applyTo(camera));
	}

	/**
	 * Moves at once, as moveCamera does; Google Maps animates the change.
	 */
	public final void animateCamera(CameraUpdate update)
	{
		setCamera(update.applyTo(camera));
	}

	/** The markers drawn, in the order they were added. */
	public final List<Marker> getMarkers()
	{
		return Collections.unmodifiableList(markers);
	}

	/** A touch on the marker. */
	public final void clickMarker(Marker marker)
	{
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
		{
			// Only the info window opens here; Google Maps by default also centres the camera on
			// the marker.
			marker.showInfoWindow();
		}
	}

	/** A touch on the marker's info window. */
	public final void clickInfoWindow(Marker marker)
	{
		if (infoWindowClickListener != null)
		{
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	private void setCamera(final CameraPosition position)
	{
		if (position.equals(camera))
		{
			return;
		}
		camera = position;
		if (cameraChangeListener != null)
		{
			final OnCameraChangeListener listener = cameraChangeListener;
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onCameraChange(position);
				}
			});
		}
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
		// With no adapter, or with both adapter methods giving null, nothing is shown here; Google
		// Maps then draws its default window of title and snippet.
		mapView.showInfoWindow(window);
	}
}
