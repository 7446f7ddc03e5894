/*
 * Logs a debug line tagged with the task list fragment's class on each tap, and changes nothing
 * else.
 */
package council.belfast.app.fragments;

import android.view.View;

import council.belfast.app.utils.Logger;

/**
 * The add button of the task list. The app has no screen that creates a task, and the list keeps
 * the header that holds this button hidden, so a tap is only logged.
 */
public class AddTaskClickListener implements View.OnClickListener {

	/**
	 * Used only to name the fragment's class in the log line.
	 */
	private TaskListFragment fragment;

	public AddTaskClickListener(TaskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Logger.debug(fragment.getClass(), "add task tapped");
	}
}
