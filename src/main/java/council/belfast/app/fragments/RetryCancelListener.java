/*
 * Adds no behaviour to DismissListener. It only passes the home fragment up.
 */
package council.belfast.app.fragments;

/**
 * Cancel of the offline dialog of an RSS tab on the home screen: closes it.
 */
public class RetryCancelListener extends DismissListener {

	public RetryCancelListener(TabHomeFragment fragment) {
		super(fragment);
	}
}
