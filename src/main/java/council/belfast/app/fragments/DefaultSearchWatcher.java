package council.belfast.app.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The home screen's search when the display mode is unknown (shown as a list): keeps the rows whose
 * tab name holds the text.
 */
public class DefaultSearchWatcher implements TextWatcher {
	private final TabHomeFragment fragment;

	public DefaultSearchWatcher(TabHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.listAdapter.filter(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
