/*
 * Dismisses the options dialog first, then starts ACTION_DIAL with a tel: URI of the trimmed
 * number. ACTION_DIAL opens the dialler without placing the call, so no call permission is needed.
 */
package council.belfast.app.safetyapp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Place a Call" of a contact number's options: the device's dialler with the number filled in.
 */
public class PlaceCallListener implements View.OnClickListener {
	private final ContactDetailsFragment fragment;
	private final Dialog dialog;
	private final String number;

	public PlaceCallListener(ContactDetailsFragment fragment, Dialog dialog, String number) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.number = number;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())));
	}
}
