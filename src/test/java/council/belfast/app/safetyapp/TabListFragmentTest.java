/*
 * Robolectric tests of TabListFragment, which shows a tab's places either as a list or as a grid
 * of tiles, and of the MapActivity that a chosen place opens. Tabs are read from the host by key
 * through WardListFragmentTest.tab, and places shows a fragment for one tab and returns it.
 * Picking a place starts MapActivity with the place's index, and the map activity is then built
 * from that same intent.
 */
package council.belfast.app.safetyapp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.tabs.Tab;
import council.thanet.android.app.R;

import static android.os.Looper.getMainLooper;
import static council.belfast.app.fragments.WardListFragmentTest.open;
import static council.belfast.app.fragments.WardListFragmentTest.tab;
import static council.belfast.app.fragments.WardListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabListFragmentTest
{
	/**
	 * Binds the tab to a new fragment, shows it in host, and returns the instance that open
	 * placed.
	 */
	static TabListFragment places(TabHostActivity host, Tab tab)
	{
		TabListFragment frag = new TabListFragment();
		frag.setTab(tab);
		return (TabListFragment) open(host, frag, null);
	}

	@Test
	public void aPlaceInTheListOpensOnTheMapWithItsInfoWindow() throws Exception
	{
		TabHostActivity host = AppStart.host();
		TabListFragment frag = places(host, tab(host, "NEAR_BY"));
		ListView list = frag.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// With no recycled view, getView renders the second row afresh.
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Recycling Centre", text(second, R.id.textTitleHomeListItem));

		// The click's position, 1, becomes the started intent's index extra.
		list.performItemClick(second, 1, 1);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("index", -1));
		// Building MapActivity from the started intent shows what the launch would show; idling
		// then lets the chosen place's info window appear.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
		shadowOf(getMainLooper()).idle();
		assertEquals("Recycling Centre", text(map.findViewById(R.id.map_view), R.id.note));
		assertEquals("Manston Road, Margate", text(map.findViewById(R.id.map_view), R.id.address));
	}

	@Test
	public void aGridTabShowsItsPlacesAsTiles() throws Exception
	{
		TabHostActivity host = AppStart.host();
		TabListFragment frag = places(host, tab(host, "EMERGENCY"));
		// A grid tab sets no list adapter; its places go to the grid view instead.
		assertNull(frag.getListAdapter());
		GridView grid = frag.getView().findViewById(R.id.grid_view);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("QEQM Hospital", text(tile, R.id.textTitleHomeListItem));
		grid.performItemClick(tile, 0, 0);
		// A tile click starts the map in the same way, with the tile's position, 0 here, as the
		// index.
		assertEquals(0, shadowOf(host).getNextStartedActivity().getIntExtra("index", -1));

		// A tab whose LOCAL_VIEW no place has: no tiles.
		assertEquals(0, ((GridView) places(host, tab(host, "HOME")).getView().findViewById(R.id.grid_view)).getAdapter().getCount());
	}

	@Test
	public void aTabWithoutBackgroundColourShowsItsTilesAndATurnedScreenComesBack() throws Exception
	{
		// Built through a controller rather than AppStart.host so that the test can recreate the
		// activity later; AppStart.launch supplies the starting intent.
		ActivityController<TabHostActivity> host = Robolectric.buildActivity(TabHostActivity.class, AppStart.launch()).setup();
		// The tab is round-tripped through Gson so that one field can change: an empty
		// TAB_BG_COLOR must still show both EMERGENCY tiles.
		JsonObject plain = new Gson().toJsonTree(tab(host.get(), "EMERGENCY")).getAsJsonObject();
		plain.addProperty("TAB_BG_COLOR", "");
		TabListFragment frag = places(host.get(), new Gson().fromJson(plain, Tab.class));
		assertEquals(2, ((GridView) frag.getView().findViewById(R.id.grid_view)).getAdapter().getCount());

		// Recreated (the device turned), the screen is restored without its tab: an empty grid.
		host.recreate();
		shadowOf(getMainLooper()).idle();
		// The fragment shown after recreation is a new instance restored by the fragment manager.
		Fragment shown = host.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertEquals(0, ((GridView) shown.getView().findViewById(R.id.grid_view)).getAdapter().getCount());
	}
}
