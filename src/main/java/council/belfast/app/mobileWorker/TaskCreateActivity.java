/*
 * Builds a task's form screen. On a fresh start it loads the stored ROOT_COMPONENT for the
 * intent's FORM_ID, finds the category whose C_ID equals CAT_ID, and puts a CategoryFormFragment
 * for it into R.id.content_frame in the tab's colours. On recreation it adds nothing, because the
 * fragment manager restores the form that was already added.
 */
package council.belfast.app.mobileWorker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import council.belfast.app.fragments.CategoryFormFragment;
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.pojos.ROOT_COMPONENT;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

/**
 * A form to fill in for a task: the category "CAT_ID" of the form "FORM_ID" (the forms the start
 * keeps), shown by CategoryFormFragment in the colours of "TAB". Also given: "TASK_FORM_ID" (the
 * task's form row), "TASK_ID" and "TYPE_OF_FORM" (TYPE_TASK_FORM).
 */
public class TaskCreateActivity extends AppCompatActivity {

	/** "TYPE_OF_FORM" of a task's form. */
	public static final int TYPE_TASK_FORM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_create_layout);
		// Non-null state means the activity is being recreated. Building the form again would
		// replace the restored form, and what was typed in it, with a new one.
		if (savedInstanceState != null) {
			return;
		}
		Tab tab = (Tab) getIntent().getSerializableExtra("TAB");
		ROOT_COMPONENT rootComponent = (ROOT_COMPONENT) ObjectStore.load(ROOT_COMPONENT.class.getSimpleName(), this,
				"_" + getIntent().getStringExtra("FORM_ID"));
		// If nothing is stored under that key, no form is added and the layout stays empty.
		if (rootComponent == null) {
			return;
		}
		for (CATEGORY category : rootComponent.getFORMS().getCATEGORIES()) {
			// There is no break, so if several categories share the id, each replaces the last and
			// the final match is shown. If none matches, the frame stays empty.
			if (category.getC_ID().equals(getIntent().getStringExtra("CAT_ID"))) {
				CategoryFormFragment form = new CategoryFormFragment();
				form.setCategory(category);
				// Without a TAB extra, both colours are passed as null.
				form.setColors(tab == null ? null : tab.getTAB_BG_COLOR(), tab == null ? null : tab.getTAB_TEXT_COLOR());
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, form).commit();
			}
		}
	}
}
