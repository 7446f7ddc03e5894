package council.belfast.app.safetyapp;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

/**
 * Fills the info window from a marker title of the form "note:address".
 */
class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	final MapActivity activity;

	MarkerInfoWindowAdapter(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		
		// Returning null keeps the default window frame, and the map then calls getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.marker_infowindow_layout, null);

		TextView note = (TextView) view.findViewById(R.id.note);
		TextView address = (TextView) view.findViewById(R.id.address);

		if (marker.getSnippet() != null) {
		}

		if (marker.getTitle() != null) {
			Logger.log(getClass(), "Marker Title:" + marker.getTitle());
			// For example, "Meet here:Main St" sets note to "Meet here" and address to "Main St".
			// Text after a second colon is dropped, and a title with no colon, or of colons alone,
			// leaves both views as laid out.
			if (marker.getTitle().contains(":")) {
				String titleArray[] = marker.getTitle().split(":");
				if (titleArray.length > 0 && titleArray[0] != null) {
					note.setText(titleArray[0]);
				}
				if (titleArray.length > 1 && titleArray[1] != null) {
					address.setText(titleArray[1]);
				}
			}

		}

		return view;
	}
}
