/*
 * Adds no behaviour to DismissListener, so it acts like the Cancel beside it. It only passes the
 * home fragment up.
 */
package council.belfast.app.fragments;

/**
 * OK of the offline dialog of an RSS tab on the home screen: closes it; tapped again once online,
 * the tab opens.
 */
public class RetryPositiveListener extends DismissListener {

	public RetryPositiveListener(TabHomeFragment fragment) {
		super(fragment);
	}
}
