/*
 * Robolectric tests of the allocation screen for a record: choosing owners and contributors,
 * sending the allocation with a comment to the local test server, and refusing to send without an
 * owner or without a network. Each test signs in a synced worker, opens the screen for a report id
 * and waits until the three team avatars have loaded. Avatars are found by their user id tag, and
 * the assign action runs through the toolbar menu. Sent allocations are read back from the
 * server's stored data by report id.
 */
package council.belfast.app.mobileWorker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import council.belfast.app.AppStart;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.server.CouncilServer;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllocateActivityTest {


	/** The record's allocation screen, started as the record page starts it, with the team loaded. */
	private static AllocateActivity open(Context context, int reportId) throws Exception {
		// The screen reads the record from the report_id extra, the same key the record pages put
		// on the intent.
		Intent intent = new Intent(context, AllocateActivity.class).putExtra("report_id", reportId);
		AllocateActivity activity = Robolectric.buildActivity(AllocateActivity.class, intent).setup().get();
		ViewGroup owners = activity.findViewById(R.id.owners_layout);
		// The team arrives asynchronously, and three owner avatars mean every seed worker is in
		// place before any tap.
		AppStart.waitFor(() -> owners.getChildCount() == 3);
		return activity;
	}

	private static View avatar(AllocateActivity activity, int list, String userId) {
		// Each avatar is tagged with its user id, so one id finds one view in the owners list and
		// another in the contributors list.
		return ((ViewGroup) activity.findViewById(list)).findViewWithTag(userId);
	}

	private static void assign(AllocateActivity activity) {
		((Toolbar) activity.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(R.id.action_assign, 0);
		// Idling runs whatever the assign action posted to the main thread, such as a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		// Reads the newest alert dialog, so it must be called only after the dialog in question
		// has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static List<JsonObject> allocations(String reportId) throws Exception {
		List<JsonObject> found = new ArrayList<>();
		JsonObject data = CouncilServer.start().data();
		// When the server has no ALLOCATIONS key yet, an empty array is used, so the method
		// returns an empty list instead of failing.
		for (JsonElement allocation : data.has("ALLOCATIONS") ? data.getAsJsonArray("ALLOCATIONS") : new com.google.gson.JsonArray()) {
			// P_REPORT_ID is compared as a string, so a stored 1004 matches "1004".
			if (reportId.equals(allocation.getAsJsonObject().get("P_REPORT_ID").getAsString())) {
				found.add(allocation.getAsJsonObject());
			}
		}
		return found;
	}

	@Test
	public void theAllocationIsSentWithItsCommentAndTheNextSyncHasTheNewOwners() throws Exception {
		Context context = AppStart.syncedWorker("502");
		AllocateActivity activity = open(context, 1004);
		assertEquals("Allocate", ((Toolbar) activity.findViewById(R.id.app_bar)).getTitle());

		avatar(activity, R.id.owners_layout, "502").performClick();
		avatar(activity, R.id.contributors_layout, "501").performClick();
		avatar(activity, R.id.contributors_layout, "503").performClick();
		((EditText) activity.findViewById(R.id.comments_edit)).setText("Cut back before Friday");
		assign(activity);
		// The result dialog appears only after the server has answered, so the test waits for it
		// instead of idling once.
		AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Report 1004 is allocated.", message());
		List<JsonObject> stored = allocations("1004");
		assertEquals(1, stored.size());
		assertEquals("502", stored.get(0).get("P_OWNER_IDS").getAsString());
		// Contributors are sent joined by a colon in the order they were tapped: 501 then 503
		// gives "501:503".
		assertEquals("501:503", stored.get(0).get("P_CONTRIBUTOR_IDS").getAsString());
		assertEquals("Cut back before Friday", stored.get(0).get("P_COMMENTS").getAsString());
		// Confirming the result dialog closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// A fresh sync is what moves the server's allocation into the local database read below.
		AppStart.sync(context);
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = helper.getDatabase();
		Cursor owners = helper.getOwners(db, 1004);
		List<String> rows = new ArrayList<>();
		while (owners.moveToNext()) {
			rows.add(owners.getString(owners.getColumnIndex("owner_disp")) + "/" + owners.getString(owners.getColumnIndex("owner_type_disp")));
		}
		db.close();
		// Each row reads as display name and owner type: the one owner first, then the two
		// contributors.
		assertEquals(Arrays.asList("Priya Shah/Owner", "Sam Taylor/Contributor", "Tom Evans/Contributor"), rows);
	}

	@Test
	public void aServiceRequestTakesSeveralOwnersOtherRecordsOneAndContributorsAreAlwaysSeveral() throws Exception {
		Context context = AppStart.syncedWorker("502");

		// Fly-tipping (1003) is a service request: each tap toggles that owner.
		AllocateActivity request = open(context, 1003);
		avatar(request, R.id.owners_layout, "501").performClick();
		avatar(request, R.id.owners_layout, "502").performClick();
		// Selected owners are kept in tap order.
		assertEquals(Arrays.asList("501", "502"), request.selectedOwners);
		avatar(request, R.id.owners_layout, "501").performClick();
		assertEquals(Arrays.asList("502"), request.selectedOwners);
		// A null background marks an avatar that is not selected, and a selected one has a
		// background set.
		assertNull(avatar(request, R.id.owners_layout, "501").getBackground());
		assertNotNull(avatar(request, R.id.owners_layout, "502").getBackground());
		avatar(request, R.id.contributors_layout, "501").performClick();
		avatar(request, R.id.contributors_layout, "503").performClick();
		avatar(request, R.id.contributors_layout, "501").performClick();
		assertEquals(Arrays.asList("503"), request.selectedContributors);
		assertNull(avatar(request, R.id.contributors_layout, "501").getBackground());

		// The hedge (1004) is a case: a tap makes that worker the one owner and clears the other highlights.
		AllocateActivity single = open(context, 1004);
		avatar(single, R.id.owners_layout, "501").performClick();
		avatar(single, R.id.owners_layout, "502").performClick();
		assertEquals(Arrays.asList("502"), single.selectedOwners);
		assertNull(avatar(single, R.id.owners_layout, "501").getBackground());
		assertNotNull(avatar(single, R.id.owners_layout, "502").getBackground());
		// Tapping the single owner again leaves it selected, because in this mode a tap does not
		// toggle it off.
		avatar(single, R.id.owners_layout, "502").performClick();
		assertEquals(Arrays.asList("502"), single.selectedOwners);
		avatar(single, R.id.contributors_layout, "501").performClick();
		avatar(single, R.id.contributors_layout, "503").performClick();
		// Contributors toggle the same way for a case as for a service request.
		assertEquals(Arrays.asList("501", "503"), single.selectedContributors);
	}

	@Test
	public void assignAsksForAnOwnerAndOfflineOnlyAlerts() throws Exception {
		Context context = AppStart.syncedWorker("502");
		AllocateActivity activity = open(context, 1003);

		assign(activity);
		// With no owner chosen, assign shows a prompt and sends nothing.
		assertEquals("Please choose an owner.", message());

		avatar(activity, R.id.owners_layout, "502").performClick();
		// A null active network makes the device look offline to the screen.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assign(activity);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please check your internet connection.", message());
		// The alert's negative button only dismisses it: nothing reaches the server and the screen
		// stays open.
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		assertTrue(allocations("1003").isEmpty());
		assertFalse(activity.isFinishing());
	}
}
