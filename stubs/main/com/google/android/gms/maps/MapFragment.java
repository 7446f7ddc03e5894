/*
 * Stand-in for Google Play services maps' MapFragment (not available here): a framework fragment
 * holding a MapView, which hands its map to getMapAsync's callback.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment
{
	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mapView = new MapView(inflater.getContext());
		mapView.onCreate(savedInstanceState);
		return mapView;
	}

	public void getMapAsync(OnMapReadyCallback callback)
	{
		// Needs onCreateView first here; Play services' fragment queues the callback until its map
		// exists.
		mapView.getMapAsync(callback);
	}
}
