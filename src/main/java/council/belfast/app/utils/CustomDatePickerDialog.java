/*
 * Adds no behaviour of its own: every argument goes unchanged to DatePickerDialog, which calls the
 * listener's onDateSet once the user confirms a day.
 */
package council.belfast.app.utils;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker of the worker's task times: Android's DatePickerDialog, opened on the given
 * day (month 0-11), which hands the picked day to the listener.
 */
public class CustomDatePickerDialog extends DatePickerDialog
{
	public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth)
	{
		super(context, listener, year, month, dayOfMonth);
	}
}
