package council.belfast.app.safetyapp;

import android.view.View;
import android.widget.TextView;

/**
 * A tap on a contact's work email: offers a mail to it with the current address.
 */
public class WorkEmailClickListener implements View.OnClickListener {
	private final ContactDetailsFragment fragment;

	public WorkEmailClickListener(ContactDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		String email = ((TextView) view).getText().toString();
		if (!email.isEmpty()) {
			fragment.sendEmail(email);
		}
	}
}
