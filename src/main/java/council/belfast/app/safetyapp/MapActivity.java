/*
 * Builds the list of places in onCreate, before the map exists, and draws them once the map
 * arrives asynchronously in onMapReady. onCreate finds the tab whose TAB_ID equals the int extra
 * turned into text. It then keeps the NEARBYDATA entries whose TYPE matches that tab's LOCAL_VIEW,
 * ignoring case. onMapReady adds one marker per place and centres the one at the index extra. The
 * lifecycle overrides forward each event to the MapView, as the Maps API requires of a MapView
 * user.
 */
package council.belfast.app.safetyapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import council.belfast.app.pojos.COUNCIL_INFO;
import council.belfast.app.pojos.NEARBYDATA;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

/**
 * The places of the tab "tab_id" (the stored NEARBYDATA entries whose TYPE is its LOCAL_VIEW, as
 * TabListFragment lists them) on a map, each marker titled "name:address". The place at "index"
 * is centred and shows its info window (MarkerInfoWindowAdapter).
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {
	private MapView mapView;
	private final ArrayList<COUNCIL_INFO> places = new ArrayList<COUNCIL_INFO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.onCreate(savedInstanceState);
		// A missing extra yields "0", which selects only a tab whose TAB_ID is the text "0".
		String tabId = String.valueOf(getIntent().getIntExtra("tab_id", 0));
		NEARBYDATA nearbyData = (NEARBYDATA) ObjectStore.load(NEARBYDATA.class.getSimpleName(), this, null);
		for (Tab tab : AppUtils.getTabs(this).getTABS()) {
			// A tab without LOCAL_VIEW, or no stored NEARBYDATA, adds nothing. Two tabs sharing
			// the id would each add their matching places.
			if (tab.getTAB_ID().equals(tabId) && tab.getLOCAL_VIEW() != null && nearbyData != null) {
				for (COUNCIL_INFO place : nearbyData.getCOUNCILINFO()) {
					if (place.getTYPE().equalsIgnoreCase(tab.getLOCAL_VIEW())) {
						places.add(place);
					}
				}
			}
		}
		mapView.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
		int index = getIntent().getIntExtra("index", 0);
		for (int i = 0; i < places.size(); i++) {
			COUNCIL_INFO place = places.get(i);
			LatLng position = new LatLng(place.getLATITUDE(), place.getLONGITUDE());
			Marker marker = map.addMarker(new MarkerOptions().position(position).title(place.getNAME() + ":" + place.getADDRESS()));
			// An index outside 0 to size-1 leaves the camera at the map's starting view and opens
			// no info window.
			if (i == index) {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
				marker.showInfoWindow();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}
}
