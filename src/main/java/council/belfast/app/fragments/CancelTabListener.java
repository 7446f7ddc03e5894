package council.belfast.app.fragments;

import android.content.DialogInterface;

/**
 * Cancel of the offline dialog of a web-page tab on the home screen: closes it.
 */
public class CancelTabListener implements DialogInterface.OnClickListener {
	private final TabHomeFragment fragment;

	public CancelTabListener(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
