/*
 * Shows four text fields filled from UserPrefs, each with a hint taken from the app's text
 * messages, and writes all four back when Save is tapped. The values are read when the view is
 * created, so reopening the screen shows what was last saved. Save stores each value with its
 * surrounding spaces trimmed, then shows a confirmation dialog whose OK only closes it.
 */
package council.belfast.app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.utils.AlertDialogHelper;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

/**
 * The details a user who has not signed in gives: first and last name, email and mobile number,
 * kept in UserPrefs when saved.
 */
public class AnonUserDetailsFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();
		final TEXT_MESSAGES messages = AppUtils.getTextMessages(context);
		View view = inflater.inflate(R.layout.anon_user_details_layout, container, false);
		LayoutUtils.applyStyle((ViewGroup) view);
		view.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
		final EditText firstName = field(view, R.id.first_name, messages.getFIRST_NAME(), UserPrefs.getUserFirstName(context));
		final EditText lastName = field(view, R.id.last_name, messages.getLAST_NAME(), UserPrefs.getUserLastName(context));
		final EditText email = field(view, R.id.email, messages.getEMAIL(), UserPrefs.getUserEmail(context));
		final EditText mobileNo = field(view, R.id.mobile_no, messages.getMOBILE_NO(), UserPrefs.getUserMobileNo(context));
		Button save = (Button) view.findViewById(R.id.save_button);
		save.setText(messages.getSAVE_BUTTON());
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				// All four fields are stored on every save, so a field left empty overwrites the
				// stored value with an empty string.
				UserPrefs.setUserFirstName(context, firstName.getText().toString().trim());
				UserPrefs.setUserLastName(context, lastName.getText().toString().trim());
				UserPrefs.setUserEmail(context, email.getText().toString().trim());
				UserPrefs.setUserMobileNo(context, mobileNo.getText().toString().trim());
				new AlertDialogHelper(getActivity()).showDialog(messages.getCOMMON_MESSAGE(),
						messages.getDETAILS_SAVED(), messages.getOK_BUTTON(), null);
			}
		});
		return view;
	}

	/**
	 * Finds a field of the inflated layout, sets its hint and current value, and gives it the
	 * app's default font colour. The returned field is the one the save listener later reads.
	 */
	private static EditText field(View view, int id, String hint, String value) {
		EditText field = (EditText) view.findViewById(id);
		field.setHint(hint);
		field.setText(value);
		field.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
		return field;
	}
}
