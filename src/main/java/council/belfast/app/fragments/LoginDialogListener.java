package council.belfast.app.fragments;

import android.content.DialogInterface;

/**
 * OK of the alert that refuses a sign-in-only tab to a guest: closes the alert; the tab stays
 * closed.
 */
public class LoginDialogListener implements DialogInterface.OnClickListener {
	private final TabHomeFragment fragment;

	public LoginDialogListener(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
