package council.belfast.app.fragments;

import android.content.DialogInterface;

/**
 * OK of the home screen's messages (no feed address): closes the message.
 */
public class DismissListener implements DialogInterface.OnClickListener {
	private final TabHomeFragment fragment;

	public DismissListener(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
