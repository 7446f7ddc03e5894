/*
 * Lets a caller implement two methods instead of switching on the button code, because the default
 * onClick does the switch.
 */
package council.belfast.app.utils;

import android.content.DialogInterface;

/**
 * The two buttons of an alert, for the callers that answer both. It is the alert's click
 * listener itself (AlertDialogHelper.showDialog takes it): the positive button answers
 * onPositiveButtonPressed, any other onNegativeButtonPressed.
 */
public interface DialogClickListener extends DialogInterface.OnClickListener
{
	void onPositiveButtonPressed();

	void onNegativeButtonPressed();

	@Override
	default void onClick(DialogInterface dialog, int which)
	{
		// BUTTON_NEGATIVE, BUTTON_NEUTRAL and list item indexes all fall to the negative branch.
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			onPositiveButtonPressed();
		}
		else
		{
			onNegativeButtonPressed();
		}
	}
}
