/*
 * Reads the number from the tapped view when the tap happens. Empty text does nothing; otherwise
 * the fragment's showOptionsDialog receives it. The view must be a TextView or the cast throws.
 */
package council.belfast.app.safetyapp;

import android.view.View;
import android.widget.TextView;

/**
 * A tap on a contact's home number: offers to send an SMS to it or to call it.
 */
public class HomeNumberClickListener implements View.OnClickListener {
	private final ContactDetailsFragment fragment;

	public HomeNumberClickListener(ContactDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		String number = ((TextView) view).getText().toString();
		if (!number.isEmpty()) {
			fragment.showOptionsDialog(number);
		}
	}
}
