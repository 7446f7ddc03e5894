/*
 * Tests for the RSS feed screen, each opening it inside the host's tab content for a named tab and
 * a feed URL. tab() finds the tab in the saved tab configuration, and open() places the fragment
 * on the back stack exactly as a tab tap would. One test waits for the downloaded feed and checks
 * the header title and the fields of one row. The other points the tab at a feed that does not
 * exist and expects the failure alert and an empty list.
 */
package council.belfast.app.fragments;

import android.app.AlertDialog;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RssFeedsFragmentTest
{
	/**
	 * Matches on TAB_NAME; when no tab has that name, the AssertionError carries the name.
	 */
	static Tab tab(TabHostActivity host, String name)
	{
		for (Tab tab : AppUtils.getTabs(host).getTABS())
		{
			if (tab.getTAB_NAME().equals(name))
			{
				return tab;
			}
		}
		throw new AssertionError(name);
	}

	private static RssFeedsFragment open(TabHostActivity host, Tab tab, String url)
	{
		// The name and URL go in through newInstance, while the tab is attached separately with
		// setTab.
		RssFeedsFragment feedsFragment = RssFeedsFragment.newInstance(tab.getTAB_NAME(), url);
		feedsFragment.setTab(tab);
		host.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, feedsFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
		return feedsFragment;
	}

	@Test
	public void theCouncilsNewsFeedIsDownloadedAndListed() throws Exception
	{
		TabHostActivity host = AppStart.host();
		RssFeedsFragment feed = open(host, tab(host, "News"), AppUtils.getCouncil(host).getNEWS_FEED());
		// The list is filled asynchronously; two items means the download has been parsed.
		AppStart.waitFor(() -> feed.getListAdapter() != null && feed.getListAdapter().getCount() == 2);
		assertEquals("News", ((TextView) host.findViewById(R.id.list_title)).getText().toString());
		ListView list = feed.getListView();
		// A null convertView makes the adapter build the second row directly, without the ListView
		// having laid it out.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Beach cleaning volunteers wanted", ((TextView) row.findViewById(R.id.textTitleHomeListItem)).getText().toString());
		// The date is shown exactly as it appears in the feed, without reformatting.
		assertEquals("Fri, 31 Jul 2026 12:30:00 GMT", ((TextView) row.findViewById(R.id.textDate)).getText().toString());
		assertEquals("Join the summer beach clean & help keep our coast tidy.",
				((TextView) row.findViewById(R.id.textContentHomeListItem)).getText().toString());
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception
	{
		TabHostActivity host = AppStart.host();
		Tab planning = tab(host, "Planning notices");
		// Replacing "planning" in the tab's own URL yields a feed path the server does not serve.
		RssFeedsFragment feed = open(host, planning, planning.getTAB_URL().replace("planning", "no-such-feed"));
		AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(AppUtils.getTextMessages(host).getRSS_FEED_FAILED(), shadowOf(dialog).getMessage().toString());
		// After a failure the adapter is set but holds no items.
		assertEquals(0, feed.getListAdapter().getCount());
	}
}
