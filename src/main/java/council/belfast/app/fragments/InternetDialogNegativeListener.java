package council.belfast.app.fragments;

import android.content.DialogInterface;

/**
 * Cancel of the offline dialog of a web-page tab in a tab group: closes it.
 */
public class InternetDialogNegativeListener implements DialogInterface.OnClickListener {
	private final HomeTabFragment fragment;

	public InternetDialogNegativeListener(HomeTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
