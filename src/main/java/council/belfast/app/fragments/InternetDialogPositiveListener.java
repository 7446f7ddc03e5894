/*
 * Adds no behaviour to DismissListener, so its OK acts like the Cancel beside it. It only passes
 * the tab fragment up.
 */
package council.belfast.app.fragments;

/**
 * OK of the offline dialog of a web-page tab in a tab group: closes it; tapped again once online,
 * the tab opens.
 */
public class InternetDialogPositiveListener extends DismissListener {

	public InternetDialogPositiveListener(HomeTabFragment fragment) {
		super(fragment);
	}
}
