/*
 * Builds and shows an AlertDialog on the given activity with one positive button. The listener
 * runs when that button is pressed, and the dialog closes on the press even with a null listener.
 */
package council.belfast.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the app's alerts: a title, a message and one button.
 */
public class AlertDialogHelper
{
	private final Activity activity;

	public AlertDialogHelper(Activity activity)
	{
		this.activity = activity;
	}

	public void showDialog(String title, String message, String button, DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(button, listener)
				.show();
	}
}
