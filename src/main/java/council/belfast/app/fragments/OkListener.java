/*
 * Adds no behaviour to DismissListener. It only passes the home fragment up.
 */
package council.belfast.app.fragments;

/**
 * OK of the home screen's alerts (no drafts, category closed to the user): closes the alert.
 */
public class OkListener extends DismissListener {

	public OkListener(TabHomeFragment fragment) {
		super(fragment);
	}
}
