/*
 * Robolectric tests of the team map in the mobile worker home. They cover the team shown as tiles
 * with distances and as markers, a tile or info window opening a worker's details, and prefix
 * search over the tiles. They also cover the lone worker view limited to checked-in workers and a
 * guest refused by the server. openHome fixes the device's last GPS position and builds the home
 * activity for a MOBILE_WORKER tab. openMap picks a drawer entry and waits until the map fragment
 * holds the team and the expected tile count. The home field links the helpers, so openHome must
 * run first.
 */
package council.belfast.app.mobileWorker;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.SearchView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.server.CouncilServer;
import council.thanet.android.app.R;

import static android.os.Looper.getMainLooper;
import static council.belfast.app.fragments.WardListFragmentTest.tab;
import static council.belfast.app.fragments.WardListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OwnerMapFragmentTest
{
	private MWHomeFragmentActivity home;

	/** The worker home of a MOBILE_WORKER tab, as the home tab opens it, for the user signed in (null: a guest). */
	private void openHome(String signedIn) throws Exception
	{
		// This fixed last known position is the point the tile distances are measured from.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.3874);
		here.setLongitude(1.3822);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		TabHostActivity host = AppStart.hostAs(signedIn);
		Intent intent = new Intent(host, MWHomeFragmentActivity.class);
		intent.putExtra("TAB", tab(host, "MOBILE_WORKER"));
		home = Robolectric.buildActivity(MWHomeFragmentActivity.class, intent).setup().get();
	}

	/** The drawer's entry (0: team map, MONITOR; 1: lone workers) and the map once its team is shown. */
	private OwnerMapFragment openMap(int entry, final int tiles) throws Exception
	{
		ListView drawer = home.findViewById(R.id.mw_drawer_list);
		// The row view is built from the adapter so the click does not depend on the drawer's
		// layout, and the position argument chooses the entry.
		drawer.performItemClick(drawer.getAdapter().getView(entry, null, drawer), entry, entry);
		shadowOf(getMainLooper()).idle();
		final OwnerMapFragment map = (OwnerMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_view);
		// The team loads asynchronously, so the wait ends once owners is set and the tile count
		// matches: 3 for the team map, 1 for the lone worker view here.
		AppStart.waitFor(() -> map.owners != null && map.ownerImgContainer.getChildCount() == tiles);
		return map;
	}

	private static List<String> tiles(OwnerMapFragment map)
	{
		List<String> names = new ArrayList<>();
		LinearLayout container = map.ownerImgContainer;
		for (int i = 0; i < container.getChildCount(); i++)
		{
			// Each tile reads as its name, a space and its distance, so the list prints like "[A
			// 1, B 6]".
			names.add(text(container.getChildAt(i), R.id.textTitleHomeListItem) + " " + text(container.getChildAt(i), R.id.txt_distance));
		}
		return names;
	}

	private UserDetailFragment detailsShown(final String name) throws Exception
	{
		shadowOf(getMainLooper()).idle();
		final UserDetailFragment details = (UserDetailFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_view);
		// The details fragment fills its fields after loading, so the test waits for the expected
		// name and not only for the fragment to exist.
		AppStart.waitFor(() -> name.equals(text(details.getView(), R.id.user_name)));
		return details;
	}

	@Test
	public void theTeamMapShowsTheWorkersAndATileOrAnInfoWindowOpensTheirDetails() throws Exception
	{
		openHome("501");
		OwnerMapFragment map = openMap(0, 3);
		// Tiles: every worker with the kilometres from here; markers: the workers with a position.
		assertEquals("[Sam Taylor 1, Priya Shah 6, Tom Evans 0]", tiles(map).toString());
		GoogleMap googleMap = map.googleMap;
		assertEquals(2, googleMap.getMarkers().size());
		Marker sam = googleMap.getMarkers().get(0);
		// The marker title joins the worker's name and the time of the last position with a
		// newline.
		assertEquals("Sam Taylor\n04-06-2024 09:30:00 +0000", sam.getTitle());
		// The 1e-9 tolerance allows only rounding error in the stored latitude.
		assertEquals(51.3873, sam.getPosition().latitude, 1e-9);

		map.ownerImgContainer.getChildAt(1).findViewById(R.id.imageHomeListItem).performClick();
		UserDetailFragment priya = detailsShown("Priya Shah");
		assertEquals("priya.shah@council.example", text(priya.getView(), R.id.user_email));
		assertEquals("Not checked in", text(priya.getView(), R.id.user_check_in));

		// Opening the details replaced the map in content_view, so the drawer entry is chosen
		// again to get a new map fragment.
		map = openMap(0, 3);
		googleMap = map.googleMap;
		sam = googleMap.getMarkers().get(0);
		// Clicking the marker shows its info window, and the info window's title view is read from
		// the map's view.
		googleMap.clickMarker(sam);
		assertEquals("Sam Taylor\n04-06-2024 09:30:00 +0000", text(home.findViewById(R.id.map), R.id.txt_marker_title));
		// Clicking the info window opens the same details screen as a tile image does.
		googleMap.clickInfoWindow(sam);
		UserDetailFragment details = detailsShown("Sam Taylor");
		assertEquals("Checked in", text(details.getView(), R.id.user_check_in));
		assertEquals("Last seen 04-06-2024 09:30:00 +0000", text(details.getView(), R.id.user_last_updated));
	}

	@Test
	public void theSearchMatchesTheStartOfANameIdOrEmailAndLoneWorkersAreTheCheckedIn() throws Exception
	{
		openHome("501");
		OwnerMapFragment map = openMap(0, 3);
		SearchView search = map.getView().findViewById(R.id.owner_search_view);
		search.setQuery("Pri", false);
		assertEquals("[Priya Shah 6]", tiles(map).toString());
		search.setQuery("to", false); // two characters leave the tiles as they are
		assertEquals("[Priya Shah 6]", tiles(map).toString());
		search.setQuery("tom", false);
		assertEquals("[Tom Evans 0]", tiles(map).toString());
		// A query of three or more characters filters, and a user id works as well as a name.
		search.setQuery("501", false);
		assertEquals("[Sam Taylor 1]", tiles(map).toString());
		search.setQuery("priya.s", false);
		assertEquals("[Priya Shah 6]", tiles(map).toString());
		search.setQuery("Shah", false); // the start only
		assertEquals("[]", tiles(map).toString());
		// An empty query brings back every tile.
		search.setQuery("", false);
		assertEquals(3, tiles(map).size());

		// Entry 1 is the lone worker view, so only the one checked-in worker gets a tile and a
		// marker.
		map = openMap(1, 1);
		assertEquals("[Sam Taylor 1]", tiles(map).toString());
		assertEquals(1, map.googleMap.getMarkers().size());
		search = map.getView().findViewById(R.id.owner_search_view);
		search.setQuery("pri", false);
		// Search in this view covers only the checked-in workers, so a name outside them matches
		// nothing.
		assertEquals("[]", tiles(map).toString());
		search.setQuery("", false);
		assertEquals("[Sam Taylor 1]", tiles(map).toString());
	}

	@Test
	public void withNoWorkerOnTheMapTheUserCanStillPanIt() throws Exception
	{
		// The server's data object is changed in place, so the server sees the change until the
		// finally block puts the team back for later tests.
		JsonObject data = CouncilServer.start().data();
		JsonObject team = data.getAsJsonObject("TEAM");
		data.add("TEAM", new JsonObject()); // nobody has a position
		try
		{
			openHome("501");
			// The three tiles still load with an empty TEAM object, and only the markers depend on
			// it.
			GoogleMap googleMap = openMap(0, 3).googleMap;
			assertEquals(0, googleMap.getMarkers().size());
			for (LatLng there : new LatLng[] {new LatLng(51.3874, 1.3822), new LatLng(51.3336, 1.4189)})
			{
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(there));
				// Idling after each move lets the camera update run before the next one starts.
				shadowOf(getMainLooper()).idle();
			}
			// The shadow map keeps its camera in a private field named camera, read here by
			// reflection. Its target equals the second point, so both moves took effect.
			assertEquals(51.3336, ((CameraPosition) ReflectionHelpers.getField(googleMap, "camera")).target.latitude, 1e-9);
		}
		finally
		{
			data.add("TEAM", team);
		}
	}

	@Test
	public void aUserWhoIsNotAWorkerGetsTheServersMessage() throws Exception
	{
		openHome(null);
		ListView drawer = home.findViewById(R.id.mw_drawer_list);
		drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
		// The "Please wait" progress dialog is an alert dialog too: wait for the one after it.
		AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals("Please sign in as a mobile worker.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		OwnerMapFragment map = (OwnerMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_view);
		// After the refusal, no tiles are added.
		assertEquals(0, map.ownerImgContainer.getChildCount());
		// A search without a team finds nobody.
		((SearchView) map.getView().findViewById(R.id.owner_search_view)).setQuery("sam", false);
		assertEquals(0, map.ownerImgContainer.getChildCount());
	}
}
