/*
 * Builds the map dialog and returns it without showing it. The marker and camera are set later, in
 * onMapReady, once the map has loaded.
 */
package council.belfast.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import council.thanet.android.app.R;

public class Utils
{
	/**
	 * A dialog titled with the address that shows the place on a map (R.id.map_view): one marker,
	 * titled with the address, at the latitude and longitude (decimal degrees as text), centred.
	 */
	public static Dialog buildViewOnMapDialog(Context context, final String address, final String latitude,
			final String longitude)
	{
		Dialog dialog = new Dialog(context);
		dialog.setTitle(address);
		MapView mapView = new MapView(context);
		mapView.setId(R.id.map_view);
		// A MapView needs onCreate before it can give a map; null means there is no saved state.
		mapView.onCreate(null);
		mapView.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap map)
			{
				// Text that is not a number throws here, when the map is ready, and not when the
				// dialog is built.
				LatLng place = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
				map.addMarker(new MarkerOptions().position(place).title(address));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
			}
		});
		// The dialog is 300 dp high, which is 600 px at density 2.
		dialog.setContentView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (300 * context.getResources().getDisplayMetrics().density)));
		return dialog;
	}
}
