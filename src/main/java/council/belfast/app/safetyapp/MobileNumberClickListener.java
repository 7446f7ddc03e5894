/*
 * Inherits HomeNumberClickListener unchanged; only the type differs, for the mobile number field.
 */
package council.belfast.app.safetyapp;

/**
 * A tap on a contact's mobile number: offers to send an SMS to it or to call it.
 */
public class MobileNumberClickListener extends HomeNumberClickListener {

	public MobileNumberClickListener(ContactDetailsFragment fragment) {
		super(fragment);
	}
}
