/*
 * Pairs with PlaceCallListener and SendSmsListener on the number options. Those dismiss the dialog
 * and then start an action; this one only dismisses.
 */
package council.belfast.app.safetyapp;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of a contact number's options: closes them.
 */
public class DismissDialogListener implements View.OnClickListener {
	private final ContactDetailsFragment fragment;
	private final Dialog dialog;

	public DismissDialogListener(ContactDetailsFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
