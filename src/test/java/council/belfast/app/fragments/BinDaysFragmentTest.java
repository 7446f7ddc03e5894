/*
 * Builds a BinDaysFragment from a JSON collection list and checks its list: one row per
 * collection, then a note row carrying the header note. An empty list produces no adapter at all.
 * Rows are read through WardListFragmentTest's open, row and text helpers. The recycled-view check
 * draws a bin row into the note row's view, to show the adapter restores the views it changed for
 * the note.
 */
package council.belfast.app.fragments;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.pojos.FindMyBin;
import council.thanet.android.app.R;

import static council.belfast.app.fragments.WardListFragmentTest.open;
import static council.belfast.app.fragments.WardListFragmentTest.row;
import static council.belfast.app.fragments.WardListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BinDaysFragmentTest
{
	static BinDaysFragment binDays(String json)
	{
		BinDaysFragment frag = new BinDaysFragment();
		// The fourth header argument is the note; it appears both in the alert view and as the
		// final list row.
		frag.setHeaderParams("#00695C", "#FFFFFF", "Bin days", "Put your bins out by 7am.");
		frag.setBins(new Gson().fromJson(json, FindMyBin.class));
		return frag;
	}

	@Test
	public void showsEachCollectionThenTheNote() throws Exception
	{
		TabHostActivity host = AppStart.host();
		BinDaysFragment frag = (BinDaysFragment) open(host, binDays("{\"P_DATA\":["
				+ "{\"title\":\"Recycling\",\"dateTime\":\"Tuesday 2 June\",\"message\":\"Blue bin\"},"
				+ "{\"title\":\"General waste\",\"dateTime\":\"Tuesday 9 June\",\"message\":\"Black bin\"}]}"), "Bin days");
		assertEquals("Put your bins out by 7am.", text(frag.getView(), R.id.waste_bin_alert));
		ListView list = frag.getListView();
		// Two collections give three rows: the two bins plus the note.
		assertEquals(3, list.getAdapter().getCount());
		View second = row(list, 1);
		assertEquals("General waste", text(second, R.id.textTitleHomeListItem));
		assertEquals("Tuesday 9 June", text(second, R.id.textDate));
		assertEquals("Black bin", text(second, R.id.textContentHomeListItem));
		View note = row(list, 2);
		assertEquals("Put your bins out by 7am.", text(note, R.id.note_text));
		assertEquals(View.VISIBLE, note.findViewById(R.id.note_text).getVisibility());
		// A bin row drawn into the note row's recycled view shows the bin again.
		View reused = list.getAdapter().getView(0, note, list);
		assertEquals("Recycling", text(reused, R.id.textTitleHomeListItem));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.list_item_parent).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.textTitleHomeListItem).getVisibility());
	}

	@Test
	public void noCollectionsShowNoRows() throws Exception
	{
		TabHostActivity host = AppStart.host();
		// An empty P_DATA array leaves the fragment with no adapter, not with an adapter of zero
		// rows.
		assertNull(((BinDaysFragment) open(host, binDays("{\"P_DATA\":[]}"), "Bin days")).getListAdapter());
	}
}
