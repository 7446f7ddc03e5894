/*
 * Robolectric tests that drive the mobile worker's record and task pages against the local
 * database filled by the synced sign-in. Each test starts a host activity through start, which
 * builds the intent from the tab, a sub-param code and an id extra, runs setup and idles the main
 * looper. It then takes a page by type with page and reads its text through the shared text and
 * texts helpers. Clicks on rows are checked by the intents they start. Some tests write rows
 * straight into the database before starting or refreshing the pages, and read the pages' private
 * cursors by reflection to check that they close.
 */
package council.belfast.app.mobileWorker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import council.belfast.app.AppStart;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.db.DbTables;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.thanet.android.app.R;

import static council.belfast.app.fragments.WardListFragmentTest.tab;
import static council.belfast.app.fragments.WardListFragmentTest.text;
import static council.belfast.app.mobileWorker.ReportDetailsActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkerRecordPagesTest {

	/**
	 * Set before every test by signInAndSync; start and every DatabaseHelper lookup here depend on
	 * it.
	 */
	private Context context;

	/** Signed in as the worker Sam Taylor (501), with the worker's records downloaded. */
	@Before
	public void signInAndSync() throws Exception {
		context = AppStart.syncedWorker("501");
	}

	/** A record's (REPORT_ID) or a task's (TASK_ID) pages of the worker's tab, as the worker's pages start them. */
	private <T extends SrDetailsActivity> ActivityController<T> start(Class<T> host, String spCode, String idExtra, int id) {
		// Only SP_CODE is set, so every other SUB_PARAM field stays at its default.
		SUB_PARAM subParam = new SUB_PARAM();
		subParam.setSP_CODE(spCode);
		// The TAB extra is looked up by its code through the shared tab helper; idExtra names the
		// key that carries the id, REPORT_ID for records and TASK_ID for tasks.
		Intent intent = new Intent(context, host).putExtra("TAB", tab(context, "MOBILE_WORKER"))
				.putExtra("SUB_PARAM", subParam).putExtra(idExtra, id);
		// setup takes the activity through create, start and resume, so the pages' views exist
		// when it returns.
		ActivityController<T> controller = Robolectric.buildActivity(host, intent).setup();
		// Runs the work posted to the main looper during setup, so pages added or filled by that
		// work are in place before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * The cast is guarded by isInstance, so the unchecked warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	private static <F extends Fragment> F page(SrDetailsActivity host, Class<F> type) {
		// Returns the first fragment of the type; if a host held two pages of one class, only the
		// first would be checked.
		for (Fragment page : host.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(page)) {
				return (F) page;
			}
		}
		// A missing page fails the test, with the page type's simple name as the message.
		throw new AssertionError(type.getSimpleName());
	}

	private static ViewGroup group(View view, int id) {
		// Returns null when no view has the id, and throws ClassCastException when the view is not
		// a group.
		return (ViewGroup) view.findViewById(id);
	}

	@Test
	public void aServiceRequestShowsItsDetailsAndFiles() throws Exception {
		SrDetailsHost host = start(SrDetailsHost.class, "SERVICE_REQUEST", "REPORT_ID", 1001).get();
		View details = page(host, SrDetailsFragment.class).getView();
		assertEquals("Medium", text(details, R.id.priority));
		assertEquals("SR-1001", text(details, R.id.disp_report_id));
		// Four texts in the question and answer container, with the first question as the first
		// text.
		assertEquals(4, texts(group(details, R.id.que_ans_container_layout)).size());
		assertEquals("Is the graffiti offensive?", texts(group(details, R.id.que_ans_container_layout)).get(0));

		// One photo, which opens the gallery, and one document, which opens in its viewer.
		ViewGroup photos = group(details, R.id.mw_incidentImages);
		ViewGroup documents = group(details, R.id.mw_incidentdocuments);
		assertEquals(1, photos.getChildCount());
		assertEquals(1, documents.getChildCount());
		// getNextStartedActivity takes started intents in order and removes them, so each click is
		// checked against its own intent.
		photos.getChildAt(0).performClick();
		Intent gallery = shadowOf(host).getNextStartedActivity();
		assertEquals(EventImageGallery.class.getName(), gallery.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/files/graffiti.png", gallery.getStringExtra("url"));
		// act_urls carries every photo's address; it holds one here because the record has one
		// photo.
		assertEquals(1, gallery.getStringArrayListExtra("act_urls").size());
		documents.getChildAt(0).performClick();
		Intent document = shadowOf(host).getNextStartedActivity();
		// The document is not opened in an app screen; it goes out as an ACTION_VIEW intent with
		// the file's address as its data.
		assertEquals(Intent.ACTION_VIEW, document.getAction());
		assertEquals("http://127.0.0.1:8765/files/site-notes.txt", document.getDataString());
	}

	/** A photo the worker took on the record is kept without a thumbnail (as ReportDetailsFragment keeps it) until its upload. */
	@Test
	public void aPhotoTakenOnTheRecordShowsInItsPhotoStrip() throws Exception {
		// The row is written before the activity starts, so the page reads it on its first load.
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = helper.getDatabase();
		ContentValues photo = new ContentValues();
		photo.put("report_id", 1001);
		photo.put("evidence_type", "REPORT_EVI");
		photo.put("file_name", "IMG_0001.jpg");
		// A local file path rather than a served address, since a photo taken on the device has
		// not been uploaded.
		photo.put("file_url", "/sdcard/DCIM/Camera/IMG_0001.jpg");
		photo.put("mime_type", "image/*");
		photo.put("sync_status", "1");
		helper.insert(db, DbTables.EVIDENCE, photo);
		db.close();
		SrDetailsHost host = start(SrDetailsHost.class, "SERVICE_REQUEST", "REPORT_ID", 1001).get();
		// Two children: the record's downloaded photo plus the one inserted above.
		assertEquals(2, group(page(host, SrDetailsFragment.class).getView(), R.id.mw_incidentImages).getChildCount());
	}

	@Test
	public void aCaseWithoutFilesWithItsOpenTasksAndAnAssetWithItsAddressOnAMap() throws Exception {
		SrDetailsHost host = start(SrDetailsHost.class, "CASE", "REPORT_ID", 1005).get();
		View details = page(host, SrDetailsFragment.class).getView();
		assertEquals("Open", text(details, R.id.status));
		assertEquals("Low", text(details, R.id.priority));
		assertEquals("CS-1005", text(details, R.id.disp_report_id));
		// A strip with no files holds a single "No data" text instead of rows.
		assertEquals("[No data]", texts(group(details, R.id.mw_incidentImages)).toString());
		assertEquals("[No data]", texts(group(details, R.id.mw_incidentdocuments)).toString());
		// The tasks page leaves out the cancelled task (a final status).
		List<String> tasks = texts(group(page(host, TaskReportFragment.class).getView(), R.id.parent_layout));
		// The texts come in page order: the section header, then the open task's type, address and
		// description.
		assertEquals("[Tasks, Inspection, Dane Park car park, Margate, Check and report]", tasks.toString());

		// An asset's details: its record's last page, as the worker's list opens it.
		ReportDetailsActivity asset = Robolectric.buildActivity(ReportDetailsActivity.class,
				MobileWorkerHelper.recordIntent(context, null, "ASSET", 7001, 7001)).setup().get();
		// The asset's record is opened through MobileWorkerHelper.recordIntent with 7001 as both
		// ids; its details sit on page index 2.
		details = ReportDetailsActivityTest.page(asset, 2, SrDetailsFragment.class).getView();
		assertEquals("7001", text(details, R.id.disp_report_id));
		// An asset has no priority, so the field is hidden rather than left blank.
		assertEquals(View.GONE, details.findViewById(R.id.priority).getVisibility());
		assertEquals("[Glass bus shelter with a bench, serving routes 8 and 9]", texts(group(details, R.id.que_ans_container_layout)).toString());
		assertEquals(1, group(details, R.id.mw_incidentImages).getChildCount());
		ViewGroup addresses = group(details, R.id.addresses_container_layout);
		assertEquals("[Addresses, Northdown Road, Margate, Location]", texts(addresses).toString());
		// Child 0 is the section header, so child 1 is the address row; tapping it opens a dialog
		// with a map.
		addresses.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog map = ShadowDialog.getLatestDialog();
		assertTrue(map.isShowing());
		// The map and its markers are read through the private fields "map" and "markers" by
		// reflection; the test expects one marker, titled with the address.
		Object googleMap = ReflectionHelpers.getField(map.findViewById(R.id.map_view), "map");
		List<Marker> markers = ReflectionHelpers.getField(googleMap, "markers");
		assertEquals(1, markers.size());
		assertEquals("Northdown Road, Margate", markers.get(0).getTitle());
	}

	@Test
	public void aTaskShowsItsDetailsContactsFormsRelationsAndPlanning() throws Exception {
		// Task 5001 is opened under the SERVICE_REQUEST code, with the task id passed as TASK_ID.
		TaskDetailsActivity host = start(TaskDetailsActivity.class, "SERVICE_REQUEST", "TASK_ID", 5001).get();
		View details = page(host, SrDetailsFragment2.class).getView();
		assertEquals("Not started", text(details, R.id.status));
		assertEquals("5001", text(details, R.id.disp_report_id));
		assertEquals("[Remove graffiti, Action, Remove with solvent]", texts(group(details, R.id.que_ans_container_layout)).toString());
		List<String> locationsAndNotes = texts(group(details, R.id.addresses_container_layout));
		// The whole list is the failure message, so a wrong order shows every text; index 2 is the
		// location header and index 3 the notes header.
		assertEquals(locationsAndNotes.toString(), "Work site", locationsAndNotes.get(2));
		assertEquals("Notes", locationsAndNotes.get(3));
		ExpandableTextView note = (ExpandableTextView) details.findViewById(R.id.expand_text_view);
		assertEquals("The paint is gloss; use the strong solvent.", note.getText().toString());

		// The contacts page stacks contacts, forms, related records and location sections under
		// one parent_layout.
		View contacts = page(host, SrDetailsFragment3.class).getView();
		List<String> sections = texts(group(contacts, R.id.parent_layout));
		assertEquals(sections.toString(), "Contacts", sections.get(0));
		assertTrue(sections.contains("Sam Taylor"));
		assertTrue(sections.contains("Graffiti removal record - 1001"));
		assertTrue(sections.contains("Inspect shelter glass"));
		assertTrue(sections.contains("Follow-up task"));
		assertTrue(sections.contains("No location is recorded for this report."));
		// A form not yet filled in opens the task's form.
		ViewGroup forms = (ViewGroup) group(contacts, R.id.parent_layout).getChildAt(1);
		assertEquals("Task completion record", ((TextView) forms.getChildAt(2)).getText().toString());
		forms.getChildAt(2).performClick();
		Intent form = shadowOf(host).getNextStartedActivity();
		assertEquals(TaskCreateActivity.class.getName(), form.getComponent().getClassName());
		// The form intent carries both the form's id and the task's id; building
		// TaskCreateActivity from that same intent shows the form's title.
		assertEquals("TF-2", form.getStringExtra("TASK_FORM_ID"));
		assertEquals(5001, form.getIntExtra("TASK_ID", 0));
		TaskCreateActivity taskForm = Robolectric.buildActivity(TaskCreateActivity.class, form).setup().get();
		assertEquals("Task completion record", text(taskForm.findViewById(R.id.content_frame), R.id.form_title));

		View planning = page(host, TaskDetailsFragment.class).getView();
		assertEquals("20-06-2024 12:00", text(planning, R.id.planned_end_date));
		assertEquals("2 HR", text(planning, R.id.duration));
		// An actual time that was never picked shows "Not set" rather than an empty field.
		assertEquals("Not set", text(planning, R.id.actual_start_date));
		assertEquals("[No data]", texts(group(planning, R.id.mw_incidentImages)).toString());
		// The first document row opens its file by address, just as documents on the record page
		// do.
		group(planning, R.id.mw_incidentdocuments).getChildAt(0).performClick();
		assertEquals("http://127.0.0.1:8765/files/method.txt", shadowOf(host).getNextStartedActivity().getDataString());
	}

	@Test
	public void anActualTimePickedIsSavedForUpload() throws Exception {
		ActivityController<TaskDetailsActivity> controller = start(TaskDetailsActivity.class, "SERVICE_REQUEST", "TASK_ID", 5001);
		TaskDetailsFragment page = page(controller.get(), TaskDetailsFragment.class);
		View planning = page.getView();
		// Tapping the actual start field opens a DatePickerDialog.
		planning.findViewById(R.id.actual_start_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so month 5 shows as 6, unpadded and in
		// day-month-year order.
		picker.updateDate(2024, 5, 21);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs any work the positive button posted before the field and the database are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("21-6-2024", text(planning, R.id.actual_start_date));

		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = helper.getDatabase();
		// getPendingTasks returns the task rows waiting for upload; exactly one is expected, with
		// the picked value and the signed-in worker as updated_by.
		Cursor pending = helper.getPendingTasks(db);
		db.close();
		assertEquals(1, pending.getCount());
		pending.moveToFirst();
		assertEquals(5001, pending.getInt(pending.getColumnIndex("task_id")));
		assertEquals("21-6-2024", pending.getString(pending.getColumnIndex("actual_start")));
		assertEquals("Sam Taylor", pending.getString(pending.getColumnIndex("updated_by")));

		// Coming back to the task shows the time kept; leaving it releases the page's cursors.
		controller.pause().resume();
		assertEquals("21-6-2024", text(planning, R.id.actual_start_date));
		// Full teardown; both cursors the planning page held, read by reflection, must be closed
		// by then.
		controller.pause().stop().destroy();
		assertTrue("task cursor", ((Cursor) ReflectionHelpers.getField(page, "taskCursor")).isClosed());
		assertTrue("file cursor", ((Cursor) ReflectionHelpers.getField(page, "fileCursor")).isClosed());
	}

	@Test
	public void comingBackReloadsThePagesAndAPullStopsEachSpinner() throws Exception {
		ActivityController<SrDetailsHost> controller = start(SrDetailsHost.class, "CASE", "REPORT_ID", 1005);
		SrDetailsHost host = controller.get();
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = helper.getDatabase();
		ContentValues question = new ContentValues();
		question.put("report_id", 1005);
		question.put("question", "Is it every weekend?");
		question.put("answer", "Yes");
		// The question is written after the case page loaded, so only the pause and resume below
		// can bring it onto the page.
		helper.insert(db, DbTables.QUESTIONS, question);
		db.close();
		controller.pause().resume();
		View details = page(host, SrDetailsFragment.class).getView();
		assertEquals(4, texts(group(details, R.id.que_ans_container_layout)).size());
		// A task added since: a pull on the task page lists it.
		db = helper.getDatabase();
		ContentValues removal = new ContentValues();
		removal.put("task_id", 5007);
		removal.put("report_id", 1005);
		removal.put("task_type_name", "Removal");
		// The task row is added after both hosts loaded, so only a refresh can list it.
		removal.put("status", 1);
		removal.put("address", "Dane Park car park, Margate");
		helper.insert(db, DbTables.TASKS, removal);
		db.close();

		// The host's fragment list is copied, so adding the task host's pages does not change the
		// list the fragment manager returns.
		List<Fragment> pages = new ArrayList<Fragment>(host.getSupportFragmentManager().getFragments());
		TaskDetailsActivity task = start(TaskDetailsActivity.class, "CASE", "TASK_ID", 5005).get();
		pages.addAll(task.getSupportFragmentManager().getFragments());
		// The cursor bound before the pull is kept, so the test can check afterwards that the
		// refresh closed it when it replaced it.
		Cursor bound = ReflectionHelpers.getField(page(task, SrDetailsFragment2.class), "taskCursor");
		for (Fragment page : pages) {
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.getView().findViewById(R.id.activity_main_swipe_refresh_layout);
			// The spinner is turned on by hand and the listener is taken by reflection from
			// mListener and called directly, in place of a swipe gesture; each page must turn its
			// spinner off again.
			swipe.setRefreshing(true);
			SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
			listener.onRefresh();
			assertFalse(page.getClass().getSimpleName(), swipe.isRefreshing());
		}
		// After the pulls, the case's task page lists the task inserted above.
		assertTrue(texts(group(page(host, TaskReportFragment.class).getView(), R.id.parent_layout)).contains("Removal"));
		assertTrue("the task cursor a pull replaced", bound.isClosed());
	}
}
