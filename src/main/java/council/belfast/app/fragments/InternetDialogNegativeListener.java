/*
 * Adds no behaviour to DismissListener. The constructor only hands it the owning tab fragment.
 */
package council.belfast.app.fragments;

/**
 * Cancel of the offline dialog of a web-page tab in a tab group: closes it.
 */
public class InternetDialogNegativeListener extends DismissListener {

	public InternetDialogNegativeListener(HomeTabFragment fragment) {
		super(fragment);
	}
}
