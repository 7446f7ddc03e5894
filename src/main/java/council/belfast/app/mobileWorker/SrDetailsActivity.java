/*
 * Subclasses supply the page list through createPages; onCreate sizes the pager to keep every page
 * and shows them, and onResume reloads them. showPages and resumePages are static, so
 * ReportDetailsActivity, which is not a subclass, can reuse them with its own page list.
 */
package council.belfast.app.mobileWorker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import council.thanet.android.app.R;

/**
 * The host of one worker record's pages (SrDetailsHost: a service request, case or asset;
 * TaskDetailsActivity: a task). The pages sit side by side in a pager, each built by its
 * newInstance. When the host comes back to the front (from the gallery, a document or a form),
 * it calls onActivityResume on every page (ActivityCallbacks) that has its view, and the page
 * reloads from the local database.
 */
public abstract class SrDetailsActivity extends AppCompatActivity {

	/**
	 * The pages' reload (onActivityResume), called by their host; also named
	 * SrDetailsHost.ActivityCallbacks and TaskDetailsActivity.ActivityCallbacks.
	 */
	public interface ActivityCallbacks extends council.belfast.app.mobileWorker.ActivityCallbacks {
	}

	/** The pages of the record named by the intent, in the order they are shown. */
	protected abstract ArrayList<Fragment> createPages();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sr_details_host_layout);
		ArrayList<Fragment> pages = createPages();
		((ViewPager) findViewById(R.id.pager)).setOffscreenPageLimit(pages.size());
		showPages(this, pages);
	}

	/** Shows the pages side by side in the activity's pager (R.id.pager). */
	static void showPages(AppCompatActivity activity, final List<Fragment> pages) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// FragmentPagerAdapter calls getItem only for a position whose fragment the manager does
		// not already hold, so after a recreation the restored pages are shown rather than these
		// new instances.
		pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumePages(this);
	}

	/** Calls onActivityResume on every page of the activity that has its view. */
	static void resumePages(AppCompatActivity activity) {
		for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
			// getFragments lists every fragment in the activity's manager, not only the pager's
			// pages; the view check skips any page whose view is not yet created or already
			// destroyed.
			if (page instanceof council.belfast.app.mobileWorker.ActivityCallbacks && page.getView() != null) {
				((council.belfast.app.mobileWorker.ActivityCallbacks) page).onActivityResume();
			}
		}
	}
}
