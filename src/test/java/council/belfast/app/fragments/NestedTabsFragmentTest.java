/*
 * Opens a form tab's categories in NestedTabsFragment and checks which are listed, how search
 * narrows them and what tapping one does. open picks the tab by name and commits the fragment in
 * place of the tab content. titles draws every adapter row to read its title. The tests cover list
 * and grid layouts and categories hidden by date or by needing a signed-in user. They also cover
 * tabs whose background colour and icon flag were cleared, opening a category while an empty
 * products draft is stored, and a fragment with no tab.
 */
package council.belfast.app.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.mobileWorker.pojos.ProductsDrafts;
import council.belfast.app.tabs.Tab;
import council.belfast.app.tabs.Tabs;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ObjectStore;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NestedTabsFragmentTest
{
	/** Opens the tab's categories as TabHomeFragment opens a form tab without a category. */
	static NestedTabsFragment open(TabHostActivity host, String tabName)
	{
		Tab tab = null;
		// The last tab whose name matches is the one kept.
		for (Tab t : AppUtils.getTabs(host).getTABS())
		{
			tab = tabName.equals(t.getTAB_NAME()) ? t : tab;
		}
		NestedTabsFragment fragment = new NestedTabsFragment();
		fragment.setSelectedTab(tab);
		FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.realtabcontent, fragment, tab.getTAB_NAME());
		transaction.addToBackStack(null);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	static List<String> titles(AdapterView<?> view)
	{
		Adapter adapter = view.getAdapter();
		List<String> titles = new ArrayList<String>();
		// Every row is drawn fresh with no recycled view, so each title reflects its own position.
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View row = adapter.getView(i, null, view);
			titles.add(((TextView) row.findViewById(R.id.textTitleHomeListItem)).getText().toString());
		}
		return titles;
	}

	@Test
	public void listsTheFormsCategoriesSearchesThemAndOpensTheTappedOne() throws Exception
	{
		TabHostActivity host = AppStart.host();
		NestedTabsFragment fragment = open(host, "Report it");
		assertEquals("Report it", ((TextView) host.findViewById(R.id.home_frag_title)).getText().toString());
		assertEquals(Arrays.asList("Report a problem", "Bin days"), titles(fragment.getListView()));

		((EditText) host.findViewById(R.id.searchField)).setText("BIN");
		assertEquals(Arrays.asList("Bin days"), titles(fragment.getListView()));

		fragment.getListView().performItemClick(fragment.getListView(), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof CategoryFormFragment);
		// Tapping stores the category and form ids before opening the form, the same values
		// CategoryFormFragmentTest.open writes itself.
		assertEquals("101", PreferenceManager.getDefaultSharedPreferences(host).getString("category_id", null));
		assertEquals("10", PreferenceManager.getDefaultSharedPreferences(host).getString("form_id", null));
		// Usage is recorded in a separate analytics database, and the newest row records a TAB use
		// with key 40.
		SQLiteDatabase db = host.openOrCreateDatabase("analytics.db", 0, null);
		Cursor usage = db.rawQuery("SELECT type, type_pk FROM analytics", null);
		assertTrue(usage.moveToLast());
		assertEquals("TAB", usage.getString(0));
		assertEquals("40", usage.getString(1));
		usage.close();
		db.close();
	}

	@Test
	public void leavesOutCategoriesOutsideTheirDatesAndThoseNeedingASignedInUser() throws Exception
	{
		TabHostActivity host = AppStart.host();
		open(host, "Services");
		// The Services tab lays its categories out in a grid, which must be visible.
		GridView grid = host.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// "Licence renewal" is absent while no user is signed in.
		assertEquals(Arrays.asList("Report a problem", "Bin days"), titles(grid));

		// Once a user id is set, reopening the tab brings in the sign-in-only category.
		UserPrefs.setUserId(host, 7);
		open(host, "Services");
		grid = host.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("Report a problem", "Bin days", "Licence renewal"), titles(grid));
	}

	@Test
	public void showsTheCategoriesWithAnEmptyBackgroundOrNoIconFlagOrNoTabAndOpensOneOverProductsWithoutAMap() throws Exception
	{
		TabHostActivity host = AppStart.host();
		Tabs tabs = AppUtils.getTabs(host);
		for (Tab tab : tabs.getTABS())
		{
			if (Arrays.asList("Report it", "Services").contains(tab.getTAB_NAME()))
			{
				// setField clears the background colour and icon flag without going through the
				// tab's accessors. Saving the tabs afterwards makes the fragment read the altered
				// copy.
				ReflectionHelpers.setField(tab, "TAB_BG_COLOR", "");
				ReflectionHelpers.setField(tab, "SHOW_ICON", null);
			}
		}
		ObjectStore.save(tabs, host, null);
		assertEquals(Arrays.asList("Report a problem", "Bin days"), titles(open(host, "Report it").getListView()));
		open(host, "Services");
		GridView grid = host.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("Report a problem", "Bin days"), titles(grid));

		// With an empty products draft stored under the user's suffix, tapping the first cell
		// still opens the category form.
		ObjectStore.save(new ProductsDrafts(), host, "_" + AppUtils.getUserId(host));
		grid.performItemClick(grid, 0, 0);
		assertTrue(WardListFragmentTest.shown(host) instanceof CategoryFormFragment);

		// A fragment opened without a selected tab lists nothing.
		NestedTabsFragment none = (NestedTabsFragment) WardListFragmentTest.open(host, new NestedTabsFragment(), null);
		assertEquals(0, none.getListView().getCount());
	}
}
