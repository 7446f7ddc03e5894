package council.belfast.app.fragments;

import android.content.DialogInterface;

/**
 * OK of the offline dialog of an RSS tab on the home screen: closes it; tapped again once online,
 * the tab opens.
 */
public class RetryPositiveListener implements DialogInterface.OnClickListener {
	private final TabHomeFragment fragment;

	public RetryPositiveListener(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
