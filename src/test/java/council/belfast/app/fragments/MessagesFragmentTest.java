/*
 * Delivers two push messages through the app's push broadcast receiver and checks that the
 * messages tab lists them newest first. push builds the broadcast the way the push service sends
 * it. It confirms that exactly one receiver in the app answers and that the receiver requires the
 * service's SEND permission, then broadcasts. The fragment is then opened under the MESSAGES tab's
 * name using WardListFragmentTest's helpers.
 */
package council.belfast.app.fragments;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.tabs.Tab;
import council.thanet.android.app.R;

import static council.belfast.app.fragments.WardListFragmentTest.open;
import static council.belfast.app.fragments.WardListFragmentTest.tab;
import static council.belfast.app.fragments.WardListFragmentTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest
{
	/** A push message as GCM delivers it: to the app's receiver that only GCM (holding SEND) may call. */
	static void push(TabHostActivity host, String message)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Setting both the package and the category to the app's package limits resolution and
		// delivery to this app's receiver.
		intent.setPackage(host.getPackageName());
		intent.addCategory(host.getPackageName());
		intent.putExtra("from", "GCM_SENDER_ID_PLACEHOLDER");
		intent.putExtra("message", message);
		List<ResolveInfo> receivers = host.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must resolve, so the broadcast below can reach only that one.
		assertEquals(1, receivers.size());
		assertEquals("com.google.android.c2dm.permission.SEND", receivers.get(0).activityInfo.permission);
		host.sendBroadcast(intent);
	}

	@Test
	public void pushMessagesAreListedNewestFirst() throws Exception
	{
		TabHostActivity host = AppStart.host();
		push(host, "Bin collections move to Saturday this week.");
		push(host, "The Winter Gardens car park is closed today.");
		Tab tab = tab(host, "MESSAGES");
		MessagesFragment messages = (MessagesFragment) open(host, new MessagesFragment(), tab.getTAB_NAME());
		assertEquals("Messages", text(messages.getView(), R.id.list_title));
		ListView list = messages.getListView();
		// Two pushes give two rows, and the later push sits at position 0.
		assertEquals(2, list.getCount());
		assertEquals("The Winter Gardens car park is closed today.", list.getItemAtPosition(0));
		assertEquals("Bin collections move to Saturday this week.", list.getItemAtPosition(1));
	}
}
