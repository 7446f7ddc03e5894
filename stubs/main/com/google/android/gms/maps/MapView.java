/*
 * Stand-in for Google Play services maps' MapView (not available here): draws no map; it hands
 * its GoogleMap to getMapAsync's callback on the main thread once created, and holds the info
 * window that a marker shows.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout
{
	private GoogleMap map;
	private View infoWindow;

	public MapView(Context context)
	{
		super(context);
	}

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		map = new GoogleMap(this);
	}

	public void getMapAsync(final OnMapReadyCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				// Passes null if onCreate has not run by then; Play services' view waits for its
				// map.
				callback.onMapReady(map);
			}
		});
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
	}

	public void onLowMemory()
	{
	}

	void showInfoWindow(View window)
	{
		if (infoWindow != null)
		{
			removeView(infoWindow);
		}
		infoWindow = window;
		if (window != null)
		{
			addView(window);
		}
	}
}
