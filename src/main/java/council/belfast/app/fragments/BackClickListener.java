/*
 * Pops the top transaction from the hosting activity's fragment back stack. The manager carries
 * out the pop asynchronously and does nothing when the stack holds no entries.
 */
package council.belfast.app.fragments;

import android.view.View;

/**
 * The back button of the task list: leaves the list for the screen it was opened from.
 */
public class BackClickListener implements View.OnClickListener {

	private TaskListFragment fragment;

	public BackClickListener(TaskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().getSupportFragmentManager().popBackStack();
	}
}
