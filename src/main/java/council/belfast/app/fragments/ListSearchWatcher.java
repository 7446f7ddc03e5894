/*
 * Filters the list adapter with the box's full text on every change. The other two callbacks do
 * nothing.
 */
package council.belfast.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The home screen's search in list mode: keeps the rows whose tab name holds the text.
 */
public class ListSearchWatcher implements TextWatcher {
	private final TabHomeFragment fragment;

	public ListSearchWatcher(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// listAdapter is read at each change, so it must be set before the user starts typing.
		fragment.listAdapter.filter(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
