/*
 * Shows the "Opening hours" tab in PasteHtmlFragment and checks that the web view loaded the tab's
 * TAB_URL value as inline data rather than fetching it. The fragment is made through
 * Fragment.instantiate and given the tab before the commit, so its view is built from that tab.
 */
package council.belfast.app.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.tabs.Tab;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasteHtmlFragmentTest
{
	@Test
	public void theTabsHtmlIsShown() throws Exception
	{
		TabHostActivity host = AppStart.host();
		Tab tab = RssFeedsFragmentTest.tab(host, "Opening hours");
		PasteHtmlFragment fragment = (PasteHtmlFragment) Fragment.instantiate(host, PasteHtmlFragment.class.getName());
		fragment.setTab(tab);
		host.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).addToBackStack(null)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
		// Idling runs the commit, so the fragment's view and its load have happened.
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment's root view is the WebView itself.
		WebView page = (WebView) fragment.getView();
		assertEquals(tab.getTAB_URL(), shadowOf(page).getLastLoadDataWithBaseURL().data);
	}
}
