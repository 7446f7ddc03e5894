package council.belfast.app.fragments;

import android.content.DialogInterface;

/**
 * OK of the offline dialog of a web-page tab in a tab group: closes it; tapped again once online,
 * the tab opens.
 */
public class InternetDialogPositiveListener implements DialogInterface.OnClickListener {
	private final HomeTabFragment fragment;

	public InternetDialogPositiveListener(HomeTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
