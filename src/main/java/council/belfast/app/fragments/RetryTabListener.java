/*
 * Adds no behaviour to DismissListener. Its OK only closes the dialog, and it passes the home
 * fragment up.
 */
package council.belfast.app.fragments;

/**
 * OK of the offline dialog of a web-page tab on the home screen: closes it; tapped again once
 * online, the tab opens.
 */
public class RetryTabListener extends DismissListener {

	public RetryTabListener(TabHomeFragment fragment) {
		super(fragment);
	}
}
