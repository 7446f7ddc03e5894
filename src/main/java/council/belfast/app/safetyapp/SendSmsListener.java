/*
 * Dismisses the options dialog, then starts ACTION_SENDTO with an smsto: URI of the trimmed
 * number, which opens a messaging app's compose screen. If no app handles that intent,
 * startActivity throws ActivityNotFoundException.
 */
package council.belfast.app.safetyapp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Send SMS" of a contact number's options: the device's messaging app, addressed to the number.
 */
public class SendSmsListener implements View.OnClickListener {
	private final ContactDetailsFragment fragment;
	private final Dialog dialog;
	private final String number;

	public SendSmsListener(ContactDetailsFragment fragment, Dialog dialog, String number) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.number = number;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		fragment.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number.trim())));
	}
}
