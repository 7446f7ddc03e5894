/*
 * Takes all its filtering from ListSearchWatcher and adds no behaviour of its own.
 */
package council.belfast.app.fragments;

/**
 * The home screen's search when the display mode is unknown (shown as a list): keeps the rows whose
 * tab name holds the text.
 */
public class DefaultSearchWatcher extends ListSearchWatcher {

	public DefaultSearchWatcher(TabHomeFragment fragment) {
		super(fragment);
	}
}
