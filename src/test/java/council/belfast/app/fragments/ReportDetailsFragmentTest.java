/*
 * Robolectric tests that sign in as worker 501, open the mobile-worker home and drive one of its
 * records through the details screen: list contents, status changes, offline and unsynced
 * refusals, photo capture, the information rows and the task list. Every test starts from the home
 * that the @Before method builds and keeps in the home field. shown() is the single way to read
 * the current screen: it first drains the main looper so that committed fragment transactions have
 * applied. The embedded server's seed data is read, and sometimes edited in place, through
 * serverRecord. The local database and the default shared preferences carry state between the app
 * and the assertions. MediaStoreProvider takes the photo path from its static field, which each
 * test sets just before it delivers a result.
 */
package council.belfast.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.MWHomeFragmentActivity;
import council.belfast.app.mobileWorker.TaskDetailsActivity;
import council.belfast.app.pojos.LookupValues;
import council.belfast.app.server.CouncilServer;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

import static android.os.Looper.getMainLooper;
import static council.belfast.app.fragments.WardListFragmentTest.row;
import static council.belfast.app.fragments.WardListFragmentTest.tab;
import static council.belfast.app.fragments.WardListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The worker home (signed in as the seed's worker 501) and a record's details. */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailsFragmentTest {

	/** The device's media store, as far as the camera and the gallery hand a photo to the app. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself, so the test can only
		 * reach it through the class; whatever is set here is what the next query returns.
		 */
		static String newestPhoto;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor.addRow rejects a row whose length differs from the column count, so the
			// app's query must ask for exactly three columns, in the order id, time and path.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The id 7 is the same number the gallery result URI ends in (media/7), so both the
			// camera lookup and the gallery lookup resolve to this single row.
			cursor.addRow(new Object[] {7, System.currentTimeMillis(), newestPhoto});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as PNG, matching the files that photo() writes.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private MWHomeFragmentActivity home;

	@Before
	public void signInAsWorker() throws Exception {
		// Signs in as worker 501, whose reports sit under WORKER_DATA/501 in the server seed that
		// serverRecord and the first test read.
		TabHostActivity host = AppStart.hostAs("501");
		// As the home starts it for a MOBILE_WORKER tab.
		Intent intent = new Intent(host, MWHomeFragmentActivity.class);
		// The TAB extra is looked up by name from the signed-in host's tab configuration.
		intent.putExtra("TAB", tab(host, "MOBILE_WORKER"));
		// setup() takes the activity through create, start and resume, but the report list is only
		// in place later, so the wait below must finish before any test body runs.
		home = Robolectric.buildActivity(MWHomeFragmentActivity.class, intent).setup().get();
		AppStart.waitFor(() -> shown() instanceof MWHomeFragmentActivity.ReportListFragment);
	}

	private Fragment shown() {
		// Without idling, a fragment transaction committed by a tap would still be pending and the
		// lookup would return the previous screen.
		shadowOf(getMainLooper()).idle();
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static JsonObject serverRecord(String reportId) throws Exception {
		// Returns the live JsonObject rather than a copy, which is why the third test can change
		// what the server answers by calling addProperty on the result.
		for (JsonElement report : CouncilServer.start().data().getAsJsonObject("WORKER_DATA").getAsJsonObject("501").getAsJsonArray("reports")) {
			if (reportId.equals(report.getAsJsonObject().get("report_id").getAsString())) {
				return report.getAsJsonObject();
			}
		}
		// Null once the record has been removed from the server, as the third test asserts after
		// closing report 1007.
		return null;
	}

	/** Taps the worker's record with this title in the home's list. */
	private View openRecord(String title) {
		ListView list = ((MWHomeFragmentActivity.ReportListFragment) shown()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			// The first row whose heading matches is clicked; the id passed to performItemClick is
			// simply the position.
			if (text(row, R.id.mw_heading_txt).equals(title)) {
				list.performItemClick(row, i, i);
				assertTrue(shown() instanceof ReportDetailsFragment);
				return shown().getView();
			}
		}
		// The title is the assertion message, so a failure names the record that was missing.
		throw new AssertionError(title);
	}

	private static String latestAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Picks a status in the status dialog, confirms it and waits for the server's answer. */
	private void changeStatus(View details, String label) throws Exception {
		// Tapping the status text opens a dialog listing the statuses the worker can pick.
		details.findViewById(R.id.StatusText).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			View choice = row(choices, i);
			if (text(choice, R.id.textview_list_item).equals(label)) {
				choices.performItemClick(choice, i, i);
			}
		}
		// Picking a status brings up a confirmation alert, which becomes the latest alert dialog.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// While the request runs, a progress dialog is the latest alert, so both conditions are
		// needed to wait for the server's answer rather than for the spinner.
		AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
	}

	/** The record's status in the local database, null when the record is not there. */
	private String localStatus(int reportId) {
		DatabaseHelper helper = DatabaseHelper.getInstance(home);
		SQLiteDatabase db = helper.getDatabase();
		Cursor report = helper.getReport(db, reportId);
		db.close();
		try {
			// A missing row yields null instead of throwing; the status is the stored code, for
			// example "2" for In progress.
			return report.moveToFirst() ? report.getString(report.getColumnIndex("status")) : null;
		} finally {
			report.close();
		}
	}

	@Test
	public void theHomeListsTheWorkersRecordsAndARecordShowsItsStatusPriorityAndPhotos() throws Exception {
		ListView list = ((MWHomeFragmentActivity.ReportListFragment) shown()).getListView();
		// There is one list row for each report of worker 501 in the seed.
		assertEquals(CouncilServer.start().data().getAsJsonObject("WORKER_DATA").getAsJsonObject("501")
				.getAsJsonArray("reports").size(), list.getAdapter().getCount());

		View details = openRecord("Graffiti on bus shelter");
		// The status label on screen comes from the server's status_name.
		assertEquals(serverRecord("1001").get("status_name").getAsString(), text(details, R.id.StatusText));
		assertEquals("Medium", text(details, R.id.PriorityText));
		LinearLayout photos = (LinearLayout) details.findViewById(R.id.mw_incidentImages);
		// Tapping the first thumbnail starts the image viewer with the photo's remote path as the
		// "path" extra.
		photos.getChildAt(0).performClick();
		Intent photo = shadowOf(home).getNextStartedActivity();
		assertEquals(MWDisplayImage.class.getName(), photo.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/files/graffiti.png", photo.getStringExtra("path"));
	}

	@Test
	public void aStatusChangeIsStoredOnTheServerAndInTheRecord() throws Exception {
		View details = openRecord("Broken street light");
		// The second test moves report 1006 to In progress and expects the new code "2" in three
		// places: the server, the local row and the label.
		changeStatus(details, "In progress");

		assertEquals("Report 1006 is now In progress.", latestAlert());
		assertEquals("2", serverRecord("1006").get("status").getAsString());
		assertEquals("2", localStatus(1006));
		assertEquals("In progress", text(details, R.id.StatusText));
	}

	@Test
	public void offlineOrWithChangesToSyncTheStatusStaysAndAFinalStatusRemovesTheRecord() throws Exception {
		// The current network is saved here so it can be restored after the offline check.
		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		View details = openRecord("Dog fouling in the park");

		// With no active network the tap shows the connection alert and opens no status dialog.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		details.findViewById(R.id.StatusText).performClick();
		assertEquals("Please check your internet connection.", latestAlert());
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// commit() rather than apply() makes the flag visible before the next click reads it.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("pref_is_sync_required", true).commit();
		details.findViewById(R.id.StatusText).performClick();
		assertEquals("Please sync your changes before changing the status.", latestAlert());
		// Confirming the sync alert leaves the details screen for the report list, and the server
		// still holds status "2".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(shown() instanceof MWHomeFragmentActivity.ReportListFragment);
		assertEquals("2", serverRecord("1007").get("status").getAsString());

		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("pref_is_sync_required", false).commit();
		// The record has to be opened again because the sync alert closed its details screen.
		details = openRecord("Dog fouling in the park");
		// Moved on the server meanwhile (On hold, which cannot be closed): the server's refusal shows and nothing changes.
		serverRecord("1007").addProperty("status", "3");
		serverRecord("1007").addProperty("status_name", "On hold");
		changeStatus(details, "Closed");
		assertEquals("Report 1007 cannot change from On hold to that status.", latestAlert());
		// After the refusal, both the local status and the label stay at "2" (In progress).
		assertEquals("2", localStatus(1007));
		assertEquals("In progress", text(details, R.id.StatusText));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Setting the server back to "2" makes Closed allowed again for the second attempt.
		serverRecord("1007").addProperty("status", "2");

		changeStatus(details, "Closed");
		assertEquals("Report 1007 is now Closed.", latestAlert());
		// Closed is a final status, so the record disappears from the local database and from the
		// server.
		assertNull(localStatus(1007));
		assertNull(serverRecord("1007"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Back on the list, no row may still carry the closed record's title.
		ListView list = ((MWHomeFragmentActivity.ReportListFragment) shown()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertFalse("Dog fouling in the park".equals(text(row(list, i), R.id.mw_heading_txt)));
		}
	}

	/** In the graphics mode the start runs the app in, where the photo is decoded for real. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoFromTheCameraOrTheGalleryIsKeptAsEvidence() throws Exception {
		// Registering the provider under MediaStore's authority sends the app's media queries, for
		// the newest image and for the picked URI, to MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		View details = openRecord("Graffiti on bus shelter");
		ViewGroup photos = (ViewGroup) details.findViewById(R.id.mw_incidentImages);
		// The thumbnail count before the test, used as the base of the +2 check.
		int shown = photos.getChildCount();

		File camera = photo("camera.png");
		// The menu button opens the dialog offering Take photo and Pick from gallery.
		details.findViewById(R.id.locationMenuButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alertTakePhoto).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The path must be set before the result arrives, because the camera result carries no
		// data intent and the app reads the photo back through the media store.
		MediaStoreProvider.newestPhoto = camera.getPath();
		shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);

		File gallery = photo("gallery.png");
		details.findViewById(R.id.locationMenuButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alertPickFromGallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		MediaStoreProvider.newestPhoto = gallery.getPath();
		// The gallery result carries a content URI whose last segment, 7, is the row id the
		// provider returns.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		// Two thumbnails are added, one from each source.
		assertEquals(shown + 2, photos.getChildCount());
		DatabaseHelper helper = DatabaseHelper.getInstance(home);
		SQLiteDatabase db = helper.getDatabase();
		Cursor evidence = helper.getEvidence(db, 1001, "image%");
		db.close();
		// The newest evidence row is last: the gallery photo, with the camera photo just before
		// it.
		evidence.moveToLast();
		assertEquals(gallery.getPath(), evidence.getString(evidence.getColumnIndex("file_url")));
		// Both the stored photo and the sync flag below show that new evidence waits for the next
		// sync.
		assertEquals("1", evidence.getString(evidence.getColumnIndex("sync_status")));
		evidence.moveToPrevious();
		assertEquals(camera.getPath(), evidence.getString(evidence.getColumnIndex("file_url")));
		evidence.close();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("pref_is_sync_required", false));
	}

	private File photo(String name) throws Exception {
		// The file is written to the app's own files directory, so the paths stored as evidence
		// point at real PNGs.
		File file = new File(home.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// A 4x4 ARGB_8888 bitmap is the smallest real image, and under native graphics it can
			// be decoded again.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// The stream is closed even when compress throws.
			out.close();
		}
		return file;
	}

	/** Taps the information row at this position and returns the screen it opens. */
	private Fragment infoRow(int position) {
		// Positions under infobody are 0 questions, 1 location, 2 documents, 3 tasks and 4 notes,
		// as the information-row test checks.
		View details = shown().getView();
		((ViewGroup) details.findViewById(R.id.infobody)).getChildAt(position).performClick();
		return shown();
	}

	private void back() {
		// The pop happens synchronously; the assertion then proves the details screen is back
		// under the child screen.
		home.getSupportFragmentManager().popBackStackImmediate();
		assertTrue(shown() instanceof ReportDetailsFragment);
	}

	@Test
	public void theInformationRowsOpenTheQuestionsLocationDocumentsTasksAndNotes() throws Exception {
		openRecord("Graffiti on bus shelter");

		Fragment questions = infoRow(0);
		assertTrue(questions instanceof DetailListFragment);
		// Each list screen is checked through its first row's heading, which is taken from the
		// record's seed data.
		assertEquals("Is the graffiti offensive?", text(row(((DetailListFragment) questions).getListView(), 0), R.id.mw_heading_txt));
		back();
		assertTrue(infoRow(1) instanceof LocationMapFragment);
		back();
		Fragment documents = infoRow(2);
		assertEquals("site-notes.txt", text(row(((DetailListFragment) documents).getListView(), 0), R.id.mw_heading_txt));
		back();
		assertTrue(infoRow(3) instanceof TaskListFragment);
		back();
		Fragment notes = infoRow(4);
		assertEquals("Reported by phone", text(row(((DetailListFragment) notes).getListView(), 0), R.id.mw_heading_txt));
	}

	@Test
	public void theTaskListShowsTheRecordsTasksThatAreNotFinal() throws Exception {
		openRecord("Graffiti on bus shelter");
		((ViewGroup) shown().getView().findViewById(R.id.infobody)).getChildAt(3).performClick();

		ListView tasks = ((TaskListFragment) shown()).getListView();
		// Only one of the record's tasks has a non-final status, so the list holds a single row.
		assertEquals(1, tasks.getAdapter().getCount());
		assertEquals("Remove graffiti", text(row(tasks, 0), R.id.mw_heading_txt));
		assertEquals("Northdown Road, Margate", text(row(tasks, 0), R.id.mw_desc_txt));
		tasks.performItemClick(row(tasks, 0), 0, 0);
		Intent task = shadowOf(home).getNextStartedActivity();
		assertEquals(TaskDetailsActivity.class.getName(), task.getComponent().getClassName());
		// The extra defaults to 0, so a missing TASK_ID fails this check instead of passing
		// unnoticed.
		assertEquals(5001, task.getIntExtra("TASK_ID", 0));
	}

	@Test
	public void aTaskRowWhoseStatusIconFileIsMissingShowsNoOtherRowsIcon() throws Exception {
		// Status icons kept as files: Not started's is on the device, In progress's is not (yet).
		LookupValues lookups = AppUtils.getLookupValues(home);
		// The first task status (index 0) gets an icon path that photo() actually writes to disk.
		ReflectionHelpers.setField(lookups.getLOV_VALUES().getTASK_STATUS().get(0), "INDICATOR_ICON", photo("not-started.png").getPath());
		// The second task status (index 1) points at a file in the same directory that is never
		// written.
		ReflectionHelpers.setField(lookups.getLOV_VALUES().getTASK_STATUS().get(1), "INDICATOR_ICON", new File(home.getFilesDir(), "in-progress.png").getPath());
		// The lookups are saved so that the task list reads the changed icon paths.
		ObjectStore.save(lookups, home, null);
		SQLiteDatabase db = DatabaseHelper.getInstance(home).getDatabase();
		// Before this update only one task was listed; status '2' gives task 5002 a non-final
		// status, so it becomes the second row and needs the icon whose file is absent.
		db.execSQL("UPDATE tasks SET status = '2' WHERE task_id = 5002");
		db.close();
		openRecord("Graffiti on bus shelter");

		ListView tasks = ((TaskListFragment) infoRow(3)).getListView();
		// A null convertView makes the adapter build a fresh row, whose icon loads from the
		// existing file.
		View first = tasks.getAdapter().getView(0, null, tasks);
		assertNotNull(((ImageView) first.findViewById(R.id.taskStatusIndicator)).getDrawable());
		// The list hands the first row's view on to the second row.
		View second = tasks.getAdapter().getView(1, first, tasks);
		assertEquals("Inspect shelter glass", text(second, R.id.mw_heading_txt));
		// The recycled view must not keep the first row's drawable when its own icon file is
		// missing.
		assertNull(((ImageView) second.findViewById(R.id.taskStatusIndicator)).getDrawable());
	}
}
