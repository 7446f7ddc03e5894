/*
 * Adds nothing to DismissListener, so a tap only dismisses the dialog it belongs to.
 */
package council.belfast.app.fragments;

/**
 * Cancel of the offline dialog of a web-page tab on the home screen: closes it.
 */
public class CancelTabListener extends DismissListener {

	public CancelTabListener(TabHomeFragment fragment) {
		super(fragment);
	}
}
