package council.belfast.app.fragments;

import android.content.DialogInterface;

/**
 * OK of the home screen's alerts (no drafts, category closed to the user): closes the alert.
 */
public class OkListener implements DialogInterface.OnClickListener {
	private final TabHomeFragment fragment;

	public OkListener(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
