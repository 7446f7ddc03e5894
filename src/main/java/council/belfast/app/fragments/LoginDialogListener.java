/*
 * Adds no behaviour to DismissListener. It only passes the home fragment up.
 */
package council.belfast.app.fragments;

/**
 * OK of the alert that refuses a sign-in-only tab to a guest: closes the alert; the tab stays
 * closed.
 */
public class LoginDialogListener extends DismissListener {

	public LoginDialogListener(TabHomeFragment fragment) {
		super(fragment);
	}
}
