/*
 * Dismisses whichever dialog delivered the click, whatever button was pressed. Subclasses change
 * only the name, so they all behave the same way.
 */
package council.belfast.app.fragments;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

/**
 * OK of the home screen's messages (no feed address): closes the message. The home screens'
 * other dialog buttons that only close their dialog extend it under the names their callers use;
 * none of them needs the fragment it is handed.
 */
public class DismissListener implements DialogInterface.OnClickListener {

	public DismissListener(Fragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
