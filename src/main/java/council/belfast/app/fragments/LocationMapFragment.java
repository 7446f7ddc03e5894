/*
 * Builds the map page from its arguments alone. newInstance packs the point and the address text
 * into a Bundle, onCreateView asks the MapView for its map, and onMapReady drops the marker and
 * centres the camera. The MapView is a plain view, so each lifecycle callback the fragment gets is
 * passed on to it. mapView is the one piece of state those callbacks share.
 */
package council.belfast.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import council.thanet.android.app.R;

/**
 * A report's location on a map: one marker at the place, titled with its address.
 */
public class LocationMapFragment extends Fragment implements OnMapReadyCallback {

	private MapView mapView;

	/**
	 * The coordinates go in as two doubles, so a fragment re-created from its arguments can
	 * rebuild the point.
	 */
	public static Fragment newInstance(LatLng position, FragmentActivity activity, String locationText) {
		Bundle args = new Bundle();
		args.putDouble("latitude", position.latitude);
		args.putDouble("longitude", position.longitude);
		args.putString("location", locationText);
		return Fragment.instantiate(activity, LocationMapFragment.class.getName(), args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_map, container, false);
		mapView = (MapView) view.findViewById(R.id.map_view);
		// The MapView gets the saved state here, because its own onCreate must run before any
		// other lifecycle call reaches it.
		mapView.onCreate(savedInstanceState);
		// onMapReady runs later, once the map is ready, and reads the arguments only then.
		mapView.getMapAsync(this);
		return view;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		LatLng position = new LatLng(getArguments().getDouble("latitude"), getArguments().getDouble("longitude"));
		map.addMarker(new MarkerOptions().position(position).title(getArguments().getString("location")));
		// The camera jumps straight to zoom level 15, without animation.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		// The map is paused before the fragment itself, the reverse of the order in onResume.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The map is destroyed with the view. onCreateView builds a new MapView every time.
		mapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}
}
