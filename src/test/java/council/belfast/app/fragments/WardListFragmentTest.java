/*
 * Robolectric tests of the councillors tab: a ward list opens a ward's councillors, their rows and
 * detail screen start dial and email intents, and a missing wards file leaves the list without an
 * adapter. The static helpers are shared with other test classes. open commits a fragment into the
 * tab content and idles the main looper, and shown idles and returns whatever fragment now fills
 * that content. row and text build a list row from its adapter and read one text view in it.
 */
package council.belfast.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.pojos.WARDS;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.thanet.android.app.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WardListFragmentTest
{
	/** The tab of the seed configuration whose LOCAL_VIEW is localView. */
	public static Tab tab(Context context, String localView)
	{
		for (Tab tab : AppUtils.getTabs(context).getTABS())
		{
			if (localView.equals(tab.getLOCAL_VIEW()))
			{
				return tab;
			}
		}
		// When no tab has that LOCAL_VIEW, the test fails here and names the missing view instead
		// of getting null back.
		throw new AssertionError(localView);
	}

	/** Opens a screen into the tab content as TabHomeFragment does, and returns what it shows. */
	public static Fragment open(TabHostActivity host, Fragment frag, String tag)
	{
		FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.realtabcontent, frag, tag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
		// A commit is posted, not run at once, so the looper must be idled before the fragment
		// exists in the manager.
		shadowOf(getMainLooper()).idle();
		return shown(host);
	}

	static Fragment shown(TabHostActivity host)
	{
		// Idling first lets a transaction started by a click, not only one started by open, finish
		// before the lookup.
		shadowOf(getMainLooper()).idle();
		return host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	public static View row(ListView list, int position)
	{
		// A null convertView makes the adapter inflate a fresh row, so the row is built without
		// depending on the list's own layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aWardOpensItsCouncillorsAndACouncillorCanBeCalledOrEmailed() throws Exception
	{
		TabHostActivity host = AppStart.host();
		Tab tab = tab(host, "COUNCILLORS");
		WardListFragment wards = new WardListFragment();
		wards.setTab(tab);
		open(host, wards, tab.getTAB_NAME());
		ListView list = wards.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View ward = row(list, 0);
		assertEquals("Beacon Road", text(ward, R.id.ward_name));

		((ViewGroup) ward).getChildAt(1).performClick(); // the ward's location
		CouncillorsFragment councillors = (CouncillorsFragment) shown(host);
		assertEquals("Beacon Road", text(councillors.getView(), R.id.sub_title));
		ListView members = councillors.getListView();
		assertEquals(2, members.getAdapter().getCount());
		View member = row(members, 1);
		assertEquals("Ben Hughes", text(member, R.id.councillor_name));
		((ViewGroup) member).getChildAt(2).performClick(); // call
		// The row's call control starts an activity at once, and the next started activity's data
		// holds the councillor's number.
		assertEquals("tel:01843 577102", shadowOf(host).getNextStartedActivity().getDataString());

		// The ward list stopped: its usage row names its tab.
		File db = host.getDatabasePath("analytics.db");
		// try-with-resources closes the cursor and the read-only database even when an assertion
		// fails inside.
		try (SQLiteDatabase analytics = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		     Cursor rows = analytics.rawQuery("SELECT type, type_pk FROM analytics", null))
		{
			// The last row is the one written most recently, so it belongs to the ward list that
			// was just replaced.
			assertTrue(rows.moveToLast());
			assertEquals("TAB", rows.getString(0));
			assertEquals(tab.getTAB_ID(), rows.getString(1));
		}

		// The position argument, not the view, picks the councillor: position 0 opens the first
		// member even though the view passed is row 1.
		members.performItemClick(member, 0, 0);
		CouncillorDetailFragment detail = (CouncillorDetailFragment) shown(host);
		assertEquals("Alice Carter", text(detail.getView(), R.id.councillor_name));
		detail.getView().findViewById(R.id.call_btn).performClick();
		Intent call = shadowOf(host).getNextStartedActivity();
		// The detail screen's call button uses ACTION_DIAL, which opens the dialler with the
		// number filled in instead of placing the call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:01843 577101", call.getDataString());
		detail.getView().findViewById(R.id.email_btn).performClick();
		assertEquals("mailto:alice.carter@council.example", shadowOf(host).getNextStartedActivity().getDataString());
	}

	@Test
	public void contactOnAWardPastTheColourListOpensItsMembers() throws Exception
	{
		TabHostActivity host = AppStart.host();
		Tab tab = tab(host, "COUNCILLORS");
		WardListFragment wards = new WardListFragment();
		wards.setTab(tab);
		open(host, wards, tab.getTAB_NAME());
		// Two colours for three wards: the third ward takes the first colour again.
		((ViewGroup) row(wards.getListView(), 2)).getChildAt(2).performClick();
		// The click on the third ward's contact child replaced the ward list, so the councillors
		// screen is now the shown fragment.
		CouncillorsFragment members = (CouncillorsFragment) shown(host);
		assertEquals("Northwood", text(members.getView(), R.id.sub_title));
		assertEquals("David Owen", text(row(members.getListView(), 0), R.id.councillor_name));
		((ViewGroup) row(members.getListView(), 0)).getChildAt(3).performClick(); // email
		assertEquals("mailto:david.owen@council.example", shadowOf(host).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutWardsTheListIsEmpty() throws Exception
	{
		TabHostActivity host = AppStart.host();
		// The stored wards file is named after the WARDS class, so deleting it leaves the fragment
		// nothing to load.
		new File(host.getFilesDir(), WARDS.class.getSimpleName()).delete();
		WardListFragment wards = new WardListFragment();
		wards.setTab(tab(host, "COUNCILLORS"));
		open(host, wards, "");
		// With no wards the fragment never sets an adapter, so the adapter stays null instead of
		// being an empty one.
		assertNull(wards.getListAdapter());
	}
}
