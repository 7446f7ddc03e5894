/*
 * Inherits HomeEmailClickListener unchanged; only the type differs, for the work email field.
 */
package council.belfast.app.safetyapp;

/**
 * A tap on a contact's work email: offers a mail to it with the current address.
 */
public class WorkEmailClickListener extends HomeEmailClickListener {

	public WorkEmailClickListener(ContactDetailsFragment fragment) {
		super(fragment);
	}
}
