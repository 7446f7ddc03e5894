/*
 * ConfirmDeleteListener is the matching OK handler. This one only dismisses, so FriendsFragment's
 * contacts and the stored ids stay exactly as they were.
 */
package council.belfast.app.safetyapp;

import android.content.DialogInterface;

/**
 * Cancel of the confirmation to remove a trusted contact: closes it, the contact stays.
 */
public class CancelDeleteListener implements DialogInterface.OnClickListener {
	private final FriendsFragment fragment;

	public CancelDeleteListener(FriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
