/*
 * Tests for the host's home screen and for tab groups: which tabs show, in which colours and
 * layout, and where tapping each one leads. tap() is the central helper. It clicks a tab by title,
 * then classifies the outcome in a fixed order (new screen, started activity, mail chooser, other
 * intent, showing alert, nothing) and restores the previous screen when a new one opened.
 * regroup() and direct field edits through ReflectionHelpers change the saved configuration, and
 * restart() or reopening a group makes the screens read it again. ROUTES lists the expected
 * outcome for every seed tab, which lets a single test walk them all, both from the home and from
 * inside a group.
 */
package council.belfast.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.pojos.CLIENT_PARAMS;
import council.belfast.app.pojos.DraftReportData;
import council.belfast.app.pojos.ROOT_COMPONENT;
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
public class TabHomeFragmentTest
{
	/** Where each seed tab leads: the screen it opens, the activity it starts, or the alert it shows. */
	static final Map<String, String> ROUTES = new LinkedHashMap<String, String>();

	static
	{
		// A LinkedHashMap keeps this order, so the tabs are tapped in the order listed; each value
		// is in the form that tap() returns for that kind of outcome.
		ROUTES.put("Report a problem", "CategoryFormFragment");
		ROUTES.put("Council website", "WebViewFragment");
		ROUTES.put("News", "RssFeedsFragment");
		ROUTES.put("Events", "RssFeedsFragment");
		ROUTES.put("Planning notices", "RssFeedsFragment");
		ROUTES.put("Opening hours", "PasteHtmlFragment");
		// For a mail chooser, tap() returns "mail to " followed by the first recipient.
		ROUTES.put("Email the council", "mail to customer.services@council.example");
		ROUTES.put("Call the council", "tel:01843 577000");
		ROUTES.put("Councillors", "WardListFragment");
		ROUTES.put("Bin days", "CategoryFormFragment");
		ROUTES.put("Near by", "TabListFragment");
		ROUTES.put("My location", "TabListFragment");
		ROUTES.put("Emergency", "TabListFragment");
		ROUTES.put("Messages", "MessagesFragment");
		ROUTES.put("My reports", "MyReportsActivity");
		ROUTES.put("Drafts", "You have no saved drafts.");
		ROUTES.put("Mobile worker", "MWHomeFragmentActivity");
		ROUTES.put("Supervision", "MobileManagerActivity");
		ROUTES.put("Express worker", "ExpressWorkerActivity");
		ROUTES.put("Lone worker", "CheckInFragmentActivity");
		ROUTES.put("Settings", "SettingsFragment");
		ROUTES.put("About us", "SettingsFragment");
		ROUTES.put("Council details", "CouncilDetailsFragment");
		ROUTES.put("My details", "UserDetailsFragment");
		ROUTES.put("Your details", "AnonUserDetailsFragment");
		ROUTES.put("Report it", "NestedTabsFragment");
		ROUTES.put("Services", "NestedTabsFragment");
		ROUTES.put("SOS", "SosAlertFragment");
		ROUTES.put("Scan a QR code", "QrScanFragment");
		ROUTES.put("Alarm", "AlarmFragment");
		ROUTES.put("Friends", "FriendsFragment");
	}

	static Fragment shown(TabHostActivity host)
	{
		return WardListFragmentTest.shown(host);
	}

	/** The rows or tiles a home screen shows: its grid when visible, else its list. */
	static AdapterView<?> tabs(Fragment screen)
	{
		// The home screen's grid has the id grid_view; group screens use gridview.
		AdapterView<?> grid = (AdapterView<?>) screen.getView().findViewById(screen instanceof TabHomeFragment ? R.id.grid_view : R.id.gridview);
		// When the grid is hidden the screen must be a ListFragment; any other screen type fails
		// the cast here.
		return grid.getVisibility() == View.VISIBLE ? grid : ((android.support.v4.app.ListFragment) screen).getListView();
	}

	/** Taps the tab called name on the screen shown. */
	public static void click(TabHostActivity host, String name)
	{
		AdapterView<?> tabs = tabs(shown(host));
		// The index of the title among the adapter's titles is also the item position; -1 fails
		// the assertion with the tab's name.
		int position = NestedTabsFragmentTest.titles(tabs).indexOf(name);
		assertTrue(name, position >= 0);
		tabs.performItemClick(tabs.getAdapter().getView(position, null, tabs), position, 0);
	}

	/** Taps the tab called name on the screen shown, and tells where it led; back on the home screen after. */
	static String tap(TabHostActivity host, String name)
	{
		Fragment screen = shown(host);
		click(host, name);
		Fragment opened = shown(host);
		Intent started = shadowOf(host).getNextStartedActivity();
		// Drains any further started activities, so that the next tap only sees its own.
		while (shadowOf(host).getNextStartedActivity() != null)
		{
			// activities the opened screen starts itself (the QR scanner)
		}
		// The latest alert is read before a back press can change the screen.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// A fragment change is checked first: a screen that also starts an activity (the QR
		// scanner) is still reported by its class name.
		if (opened != screen)
		{
			// Back returns to the screen that was tapped, and shown() then idles so that the pop
			// applies.
			host.onBackPressed();
			shown(host);
			return opened.getClass().getSimpleName();
		}
		if (started != null && started.getComponent() != null)
		{
			// The greedy pattern removes everything up to the last dot, so
			// ".mobileWorker.MWHomeFragmentActivity" becomes "MWHomeFragmentActivity".
			return started.getComponent().getShortClassName().replaceAll(".*\\.", "");
		}
		if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction()))
		{
			Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
			return "mail to " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0];
		}
		if (started != null)
		{
			// An intent with no component and no chooser is reported by its data string, as the
			// telephone tab is.
			return started.getDataString();
		}
		// Only a showing alert counts, because the latest alert dialog stays available after it
		// closes; dismissing it keeps a later tap from reading it again.
		if (alert != null && alert.isShowing())
		{
			alert.dismiss();
			return shadowOf(alert).getMessage().toString();
		}
		return "nothing";
	}

	/** Makes the named tabs children of the tab parentId in the saved configuration. */
	static void regroup(TabHostActivity host, String parentId, List<String> names)
	{
		Tabs tabs = AppUtils.getTabs(host);
		for (Tab tab : tabs.getTABS())
		{
			if (names.contains(tab.getTAB_NAME()))
			{
				// Every tab whose name is in the list gets the new parent; tabs not named keep
				// theirs.
				ReflectionHelpers.setField(tab, "PARENT_TAB_ID", parentId);
			}
		}
		// The change is saved to the configuration store, so only screens created afterwards see
		// the new grouping.
		ObjectStore.save(tabs, host, null);
	}

	/** The host after a start signed in as a worker (a new session: the stand-in's sign-in). */
	static TabHostActivity signedIn() throws Exception
	{
		UserPrefs.setSessionValue(RuntimeEnvironment.getApplication(), "");
		// With this account signed in, the worker tabs admit the user instead of showing the
		// sign-in alert.
		return AppStart.hostAs("sam.taylor@council.example");
	}

	/** A new home screen, put in place as the host puts the first one. */
	static Fragment restart(TabHostActivity host)
	{
		// Replaced without a back stack entry, as the first home is, so that the new home reads
		// the saved configuration again.
		host.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new TabHomeFragment()).commit();
		return shown(host);
	}

	static int background(View view)
	{
		// Fails with a ClassCastException if the view's background is not a plain colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void theHostShowsTheTopLevelTabsInTheBrandingColoursUnderTheHeaderTheThemeNames() throws Exception
	{
		TabHostActivity host = AppStart.host();
		Fragment home = shown(host);
		assertTrue(home instanceof TabHomeFragment);
		AdapterView<?> grid = tabs(home);
		// With the default DISPLAY_VIEW the home shows a grid.
		assertEquals(R.id.grid_view, grid.getId());
		List<String> names = NestedTabsFragmentTest.titles(grid);
		// 27 of the seed tabs reach the top level of the home.
		assertEquals(27, names.size());
		assertEquals(Arrays.asList("Report a problem", "Council website", "News"), names.subList(0, 3));
		// Not the home tab itself, nor More, nor a group's tabs, nor My details for a guest.
		assertTrue(!names.contains("Home") && !names.contains("More") && !names.contains("SOS") && !names.contains("My details"));
		// The home tab's colour list cycles over the tiles, in its text colour.
		View tile = grid.getAdapter().getView(5, null, grid);
		// The sixth tile (position 5) takes its colour from the home tab's cycling colour list.
		assertEquals(Color.parseColor("#1565C0"), background(tile.findViewById(R.id.grid_layout_parent)));
		assertEquals(Color.WHITE, ((TextView) tile.findViewById(R.id.textTitleHomeListItem)).getCurrentTextColor());
		// logo_with_header: the home tab's name in its colours, above the logo.
		TextView title = (TextView) home.getView().findViewById(R.id.home_frag_title);
		assertEquals("Home", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(Color.parseColor("#00695C"), background(title));
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.header_drawable).getVisibility());

		// only_header and a list: the title alone, the tabs as rows.
		CLIENT_PARAMS params = AppUtils.getClientParams(host);
		// Both edits are made through reflection and saved; restart() then builds a home that
		// reads them.
		ReflectionHelpers.setField(params.getHOME_PAGE_THEME(), "VALUE", "only_header");
		ObjectStore.save(params, host, null);
		Tabs tabs = AppUtils.getTabs(host);
		ReflectionHelpers.setField(tabs.getTABS().get(0), "DISPLAY_VIEW", "LIST_VIEW");
		ObjectStore.save(tabs, host, null);
		home = restart(host);
		AdapterView<?> list = tabs(home);
		assertEquals(android.R.id.list, list.getId());
		assertEquals(names, NestedTabsFragmentTest.titles(list));
		// List rows take their colours from the same list; row 2 gets the colour checked here.
		assertEquals(Color.parseColor("#6A1B9A"), background(list.getAdapter().getView(2, null, list).findViewById(R.id.list_item_parent)));
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.home_frag_title).getVisibility());
		assertEquals(View.GONE, home.getView().findViewById(R.id.header_drawable).getVisibility());

		// only_logo: the logo alone.
		ReflectionHelpers.setField(params.getHOME_PAGE_THEME(), "VALUE", "only_logo");
		ObjectStore.save(params, host, null);
		home = restart(host);
		assertEquals(View.GONE, home.getView().findViewById(R.id.home_frag_title).getVisibility());
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.header_drawable).getVisibility());

		// A branding parameter without a value keeps the colour before it.
		ReflectionHelpers.setField(params.getBACKGROUND_COLOUR(), "VALUE", null);
		ObjectStore.save(params, host, null);
		// Only the titles are compared: the point is that a home still builds when a colour value
		// is null.
		assertEquals(names, NestedTabsFragmentTest.titles(tabs(restart(host))));
	}

	@Test
	public void everyTabOpensItsScreenFromTheHomeAndFromATabGroup() throws Exception
	{
		TabHostActivity host = signedIn();
		// These four tabs live in the Safety group and are not on the home, so they are skipped in
		// the first loop.
		List<String> safety = Arrays.asList("SOS", "Scan a QR code", "Alarm", "Friends");
		for (String name : ROUTES.keySet())
		{
			if (!safety.contains(name))
			{
				assertEquals(name, ROUTES.get(name), tap(host, name));
			}
		}
		// The Safety tab itself opens the group screen.
		assertEquals("HomeTabFragment", tap(host, "Safety"));
		// The group is then opened directly to tap its own tabs.
		WardListFragmentTest.open(host, group(host), null);
		assertEquals(safety, NestedTabsFragmentTest.titles(tabs(shown(host))));
		for (String name : safety)
		{
			assertEquals(name, ROUTES.get(name), tap(host, name));
		}
		host.onBackPressed();

		// With a draft kept, and once checked in.
		DraftReportData drafts = new DraftReportData();
		// A draft is saved under "_" plus the user id, the suffix under which the Drafts tab looks
		// for saved drafts.
		ROOT_COMPONENT form = (ROOT_COMPONENT) ObjectStore.load("ROOT_COMPONENT", host, "_10");
		drafts.getListofreports().add(new DraftReportData.DraftReport("10", form.getFORMS().getCATEGORIES().get(0), new HashMap<String, String>(), 0));
		ObjectStore.save(drafts, host, "_" + AppUtils.getUserId(host));
		PreferenceManager.getDefaultSharedPreferences(host).edit().putBoolean("pref_is_checkin_done", true).commit();
		// With a saved draft and with check-in done, these two tabs now lead to the draft list and
		// the lone worker options instead of the alert and the check-in screen.
		assertEquals("DraftReportsFragment", tap(host, "Drafts"));
		assertEquals("LoneWorkerOptions", tap(host, "Lone worker"));

		// In a group every tab opens as it does on the home.
		Map<String, String> routes = new LinkedHashMap<String, String>(ROUTES);
		routes.put("Drafts", "DraftReportsFragment");
		routes.put("Lone worker", "LoneWorkerOptions");
		// Every routed tab is moved under tab 18, the Safety group, to show that a group leads
		// where the home does.
		regroup(host, "18", Arrays.asList(routes.keySet().toArray(new String[0])));
		WardListFragmentTest.open(host, group(host), null);
		for (String name : routes.keySet())
		{
			assertEquals(name, routes.get(name), tap(host, name));
		}
	}

	@Test
	public void aTabGroupWithAnEmptyBackgroundShowsItsTilesAndOneForSignedInUsersAsksAGuestToSignIn() throws Exception
	{
		TabHostActivity host = AppStart.host();
		HomeTabFragment group = group(host);
		// An empty background colour must not stop the tiles from being listed.
		ReflectionHelpers.setField(group.tab, "TAB_BG_COLOR", "");
		ReflectionHelpers.setField(group.tab, "DISPLAY_VIEW", "GRID_VIEW");
		WardListFragmentTest.open(host, group, null);
		assertEquals(Arrays.asList("SOS", "Scan a QR code", "Alarm", "Friends"), NestedTabsFragmentTest.titles(tabs(group)));

		// A fresh fragment is needed because the first one has already been opened.
		group = group(host);
		// LOGIN_REQUIRED "1" on the group turns a guest away before any tile is shown.
		ReflectionHelpers.setField(group.tab, "LOGIN_REQUIRED", "1");
		WardListFragmentTest.open(host, group, null);
		assertEquals("Please sign in to use this service.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aTabWithoutALocalViewDoesNothingAndACategoryWithoutACodeOpensItsForm() throws Exception
	{
		TabHostActivity host = AppStart.host();
		Tabs tabs = AppUtils.getTabs(host);
		for (Tab tab : tabs.getTABS())
		{
			if ("Messages".equals(tab.getTAB_NAME()))
			{
				// A tab with no LOCAL_VIEW leads nowhere when tapped.
				ReflectionHelpers.setField(tab, "LOCAL_VIEW", null);
			}
		}
		ObjectStore.save(tabs, host, null);
		ROOT_COMPONENT form = (ROOT_COMPONENT) ObjectStore.load("ROOT_COMPONENT", host, "_10");
		// The first category loses its code, yet its form still opens.
		ReflectionHelpers.setField(form.getFORMS().getCATEGORIES().get(0), "C_CODE", null);
		ObjectStore.save(form, host, "_10");
		// The home is rebuilt so that it reads the edited configuration.
		restart(host);
		assertEquals("nothing", tap(host, "Messages"));
		regroup(host, "18", Arrays.asList("Messages", "Report a problem"));
		WardListFragmentTest.open(host, group(host), null);
		assertEquals("nothing", tap(host, "Messages"));
		assertEquals("CategoryFormFragment", tap(host, "Report a problem"));
	}

	/** The Safety group, as a TAB_GROUP tab opens it. */
	static HomeTabFragment group(TabHostActivity host)
	{
		HomeTabFragment group = new HomeTabFragment();
		// If several tabs are named Safety the last one wins; if none is, the group is returned
		// without a tab.
		for (Tab tab : AppUtils.getTabs(host).getTABS())
		{
			if ("Safety".equals(tab.getTAB_NAME()))
			{
				group.setTab(tab);
			}
		}
		return group;
	}

	@Test
	public void aGuestIsRefusedASignInTabWithTheAlertAndASignedInWorkerAdmitted() throws Exception
	{
		TabHostActivity host = AppStart.host();
		// A guest tapping a tab that needs sign-in gets this alert, with the title checked on the
		// next line.
		assertEquals("Please sign in to use this service.", tap(host, "Mobile worker"));
		assertEquals("Messages", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("Please sign in to use this service.", tap(host, "My reports"));
		regroup(host, "18", Arrays.asList("Mobile worker"));
		WardListFragmentTest.open(host, group(host), null);
		assertEquals("Please sign in to use this service.", tap(host, "Mobile worker"));
		// A form tab whose category is for signed-in users only (Licence renewal) is closed to a guest.
		Tabs tabs = AppUtils.getTabs(host);
		for (Tab tab : tabs.getTABS())
		{
			if ("Bin days".equals(tab.getTAB_NAME()))
			{
				// C_ID "103" points Bin days at a category the guest cannot use, so the alert text
				// differs from the sign-in one.
				ReflectionHelpers.setField(tab, "C_ID", "103");
			}
		}
		ObjectStore.save(tabs, host, null);
		host.onBackPressed(); // back on the home, which lists the tabs again
		assertEquals("This service is not open at the moment.", tap(host, "Bin days"));

		// The same tab then opens for a signed-in worker.
		host = signedIn();
		assertEquals("MWHomeFragmentActivity", tap(host, "Mobile worker"));
	}

	@Test
	public void offlineAWebOrFeedTabAsksToCheckTheConnection() throws Exception
	{
		TabHostActivity host = AppStart.host();
		// A null active network means offline for the app.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (String name : Arrays.asList("Council website", "Planning notices"))
		{
			TabHomeFragment home = (TabHomeFragment) shown(host);
			AdapterView<?> tabs = tabs(home);
			int position = NestedTabsFragmentTest.titles(tabs).indexOf(name);
			// A null view is enough for the item click.
			tabs.performItemClick(null, position, 0);
			AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Please check your internet connection.", shadowOf(retry).getMessage().toString());
			// The positive button reads OK; the test dismisses with the negative one and expects
			// the home to stay in place.
			assertEquals("OK", retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shown(host);
			assertTrue(!retry.isShowing());
			assertEquals(home, shown(host));
		}
		regroup(host, "18", Arrays.asList("Council website"));
		// Inside a group, tap() sees no new screen and reports the alert text, and the group stays
		// shown.
		HomeTabFragment group = (HomeTabFragment) WardListFragmentTest.open(host, group(host), null);
		assertEquals("Please check your internet connection.", tap(host, "Council website"));
		assertEquals(group, shown(host));
	}

	@Test
	public void aTabScreenSavesItsUsageRowWhenItStops() throws Exception
	{
		TabHostActivity host = AppStart.host();
		// The home stops when Councillors opens over it (tab 1), then the ward list (tab 10) closes.
		tap(host, "Councillors");
		// Each closing screen adds its tab's row: tap 1 is the home and tap 10 the ward list.
		assertEquals(Arrays.asList("1", "10"), usage(host));
		// The Safety group (tab 18) saves its row when it closes.
		tap(host, "Safety");
		// The rows accumulate: the home stops again (1), then the Safety group (18) closes.
		assertEquals(Arrays.asList("1", "10", "1", "18"), usage(host));
	}

	/** The tabs of the usage rows saved so far (type TAB), oldest first. */
	static List<String> usage(TabHostActivity host)
	{
		List<String> tabs = new ArrayList<String>();
		// The analytics database is opened read-only, straight from its file path.
		SQLiteDatabase analytics = SQLiteDatabase.openDatabase(host.getDatabasePath("analytics.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try
		{
			Cursor rows = analytics.rawQuery("SELECT type, type_pk FROM analytics", null);
			try
			{
				while (rows.moveToNext())
				{
					// Every row is expected to be of type TAB; type_pk holds the tab's id.
					assertEquals("TAB", rows.getString(0));
					tabs.add(rows.getString(1));
				}
			}
			finally
			{
				rows.close();
			}
		}
		finally
		{
			analytics.close();
		}
		return tabs;
	}
}
