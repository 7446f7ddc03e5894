/*
 * Gives SrDetailsActivity the three pages of a task screen. Each page is built from the same task
 * id, tab and record kind, all read from the intent.
 */
package council.belfast.app.mobileWorker;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.tabs.Tab;

/**
 * One task of the worker. Extras: "TAB" (the worker's Tab), "SUB_PARAM" (the kind of its record)
 * and "TASK_ID". Pages: the task's details, locations and notes (SrDetailsFragment2), its
 * contacts, forms and relationships (SrDetailsFragment3) and its planning with the photos and
 * documents (TaskDetailsFragment).
 */
public class TaskDetailsActivity extends SrDetailsActivity {

	@Override
	protected ArrayList<Fragment> createPages() {
		Tab tab = (Tab) getIntent().getSerializableExtra("TAB");
		SUB_PARAM subParam = (SUB_PARAM) getIntent().getSerializableExtra("SUB_PARAM");
		// A missing TASK_ID reads as 0, and that 0 is handed to every page unchanged.
		int taskId = getIntent().getIntExtra("TASK_ID", 0);
		// The list order here is the order the pages are handed back.
		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		pages.add(SrDetailsFragment2.newInstance(taskId, tab, subParam));
		pages.add(SrDetailsFragment3.newInstance(taskId, tab, subParam));
		pages.add(TaskDetailsFragment.newInstance(taskId, tab, subParam));
		return pages;
	}
}
