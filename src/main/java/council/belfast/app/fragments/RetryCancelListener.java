package council.belfast.app.fragments;

import android.content.DialogInterface;

/**
 * Cancel of the offline dialog of an RSS tab on the home screen: closes it.
 */
public class RetryCancelListener implements DialogInterface.OnClickListener {
	private final TabHomeFragment fragment;

	public RetryCancelListener(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
