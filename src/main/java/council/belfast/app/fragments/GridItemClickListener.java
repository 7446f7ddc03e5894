/*
 * Sends a grid tile's tap into the fragment's list-row handler, so both home layouts open a tab by
 * the same path.
 */
package council.belfast.app.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a home tile: opens its tab as a tap on a list row does.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
	private final TabHomeFragment fragment;

	public GridItemClickListener(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No ListView exists in grid mode, so null goes in its place.
		fragment.onListItemClick(null, view, position, id);
	}
}
