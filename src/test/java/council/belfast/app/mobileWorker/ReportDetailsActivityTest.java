/*
 * Robolectric tests of a record's paged host for service requests, cases and assets, after a
 * signed-in worker's records are downloaded. Each page's texts are read from the pager's
 * fragments, and taps on photos, documents, tasks and related requests are checked by the intents
 * or dialogs they start. open builds the host from the intent the worker screens use, and page
 * swipes the pager and returns the fragment of the wanted class. texts flattens a view tree into
 * its visible texts so a whole page can be compared with one list. addNote and addTask write rows
 * straight into the local database to check that refresh and resume reload the pages.
 */
package council.belfast.app.mobileWorker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.fragments.WardListFragmentTest;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.utils.CircleProgressView;
import council.thanet.android.app.R;

import static android.os.Looper.getMainLooper;
import static council.belfast.app.fragments.WardListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A worker's record opened in its host, page by page, with the worker's records downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailsActivityTest {

	private Context context;
	/**
	 * Holds the zone in force before the test so that restore can put it back.
	 */
	private TimeZone zone;

	@After
	public void restore() {
		// Without this, the UTC default set in signInAndSync would carry over to tests that run
		// later in the same process.
		TimeZone.setDefault(zone);
	}

	/** Signed in as the worker Sam Taylor (501), with the worker's records downloaded. */
	@Before
	public void signInAndSync() throws Exception {
		// Note times are shown in the device's zone: here UTC, the zone the seed writes them in.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		context = AppStart.syncedWorker("sam.taylor@council.example");
	}

	private ActivityController<ReportDetailsActivity> open(String spCode, int reportId, int assetId) {
		// The intent comes from the helper the worker screens use, so its extras match what the
		// host reads in the app.
		Intent intent = MobileWorkerHelper.recordIntent(context, null, spCode, reportId, assetId);
		ActivityController<ReportDetailsActivity> host = Robolectric.buildActivity(ReportDetailsActivity.class, intent).setup();
		// Idling after setup lets the pages finish the work they posted during creation.
		shadowOf(getMainLooper()).idle();
		return host;
	}

	/** The host's page at position, swiped to. */
	static <T extends Fragment> T page(ReportDetailsActivity host, int position, Class<T> kind) {
		((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(position, false);
		// Idling lets the pager create the fragment for the new position before the lookup.
		shadowOf(getMainLooper()).idle();
		// The first fragment of the requested class wins, so when two attached pages share a
		// class, the manager's order decides which is returned.
		for (Fragment page : host.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(page)) {
				return kind.cast(page);
			}
		}
		// Reaching here means no page of that kind is attached, and the test fails naming the
		// class.
		throw new AssertionError("no " + kind.getSimpleName());
	}

	/** The texts a view shows, in order (hidden views left out). */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden view drops its whole subtree, so a GONE layout holding a TextView adds nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// TextView subclasses such as buttons count as text, and any other leaf view adds nothing.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children are walked depth first in index order, so the list follows the layout's
				// child order.
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	static List<String> texts(View root, int id) {
		return texts(root.findViewById(id));
	}

	@Test
	public void serviceRequestPageOneShowsStatusQuestionsAndEvidenceFromTheReport() {
		ReportDetailsActivity host = open("SERVICE_REQUEST", 1001, 7001).get();
		View page = page(host, 0, ReportDetailsPageOneFragment.class).getView();

		assertEquals("Open", text(page, R.id.status));
		assertEquals("Medium", text(page, R.id.priority));
		assertEquals("SR-1001", text(page, R.id.disp_report_id));
		assertEquals("Information", text(page, R.id.header_one));
		assertEquals("Photos", text(page, R.id.header_two));
		assertEquals("Documents", text(page, R.id.header_three));
		// Questions and answers alternate, each question followed by its answer.
		assertEquals(List.of("Is the graffiti offensive?", "No", "How large is the area?", "About two square metres"),
				texts(page, R.id.que_ans_container_layout));
		// The photo goes to the photo strip, the text file to the documents.
		assertEquals(1, ((LinearLayout) page.findViewById(R.id.mw_incidentImages)).getChildCount());
		// Each thumbnail and document row is tagged with its file's address, which is how the test
		// tells them apart.
		assertEquals("http://127.0.0.1:8765/files/graffiti.png", ((LinearLayout) page.findViewById(R.id.mw_incidentImages)).getChildAt(0).getTag());
		assertEquals("http://127.0.0.1:8765/files/site-notes.txt", ((LinearLayout) page.findViewById(R.id.mw_incidentdocuments)).getChildAt(0).getTag());

		// A tap on the photo shows the report's photos, on the document opens it in the device's viewer.
		((LinearLayout) page.findViewById(R.id.mw_incidentImages)).getChildAt(0).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Photos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		((LinearLayout) page.findViewById(R.id.mw_incidentdocuments)).getChildAt(0).performClick();
		Intent viewer = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The document's address becomes the data of a view intent, so the device picks the
		// viewer.
		assertEquals("http://127.0.0.1:8765/files/site-notes.txt", viewer.getDataString());
	}

	@Test
	public void serviceRequestPagesShowItsNotesAndRelatedItemsFromTheDatabase() {
		ReportDetailsActivity host = open("SERVICE_REQUEST", 1001, 7001).get();

		// Notes, with the note's text in the expandable view, which a tap expands.
		View notes = page(host, 1, ReportDetailsFragment.class).getView();
		// Only the first five texts are compared: the notes heading and the first note's fields.
		assertEquals(List.of("Notes", "Reported by phone", "Jun 03,2024  10:20", "Internal",
				"The caller says the graffiti appeared over the weekend."), texts(notes, R.id.parent_layout).subList(0, 5));
		ExpandableTextView expandable = (ExpandableTextView) notes.findViewById(R.id.expand_text_view);
		// The note's text starts collapsed, and the expand control flips it.
		assertTrue(expandable.isCollapsed());
		expandable.findViewById(R.id.expand_collapse).performClick();
		assertFalse(expandable.isCollapsed());

		// Related items: the open task only (5002 is completed), the asset at the other end of the
		// relationship, and the asset.
		View relatedPage = page(host, 2, ReportDetailsFragment2.class).getView();
		List<String> related = texts(relatedPage, R.id.parent_layout);
		assertEquals(List.of("Tasks", "Cleansing", "Northdown Road, Margate", "Remove with solvent",
				"Relationships", "Asset", "Bus shelter 14", "7001", "Glass bus shelter with a bench", "Open", "Northdown Road, Margate",
				"Asset", "Bus shelter 14", "Glass bus shelter with a bench, serving routes 8 and 9"), related);
		// Task rows are tagged with their task id, so "5001" finds the open task's row.
		relatedPage.findViewWithTag("5001").performClick();
		Intent task = shadowOf(host).getNextStartedActivity();
		assertEquals(TaskDetailsActivity.class.getName(), task.getComponent().getClassName());
		assertEquals(5001, task.getIntExtra("TASK_ID", 0));

		// The notes page of the report JSON.
		assertEquals(List.of("Notes", "Reported by phone", "Jun 03,2024  10:20", "Internal",
				"The caller says the graffiti appeared over the weekend."), texts(page(host, 3, ReportNotesFragment.class).getView(), R.id.parent_layout));
	}

	@Test
	public void serviceRequestQuestionsByRegionAndRiskRingsAndSquares() {
		ReportDetailsActivity host = open("SERVICE_REQUEST", 1001, 7001).get();

		ExpandableListView questions = (ExpandableListView) page(host, 4, QuestionAnswerFragment.class).getView().findViewById(R.id.expndlst);
		// One group holds both questions.
		assertEquals(1, questions.getExpandableListAdapter().getGroupCount());
		assertEquals("Graffiti", questions.getExpandableListAdapter().getGroup(0));
		assertEquals(2, questions.getExpandableListAdapter().getChildrenCount(0));

		// A ring per standard risk, at its score, with its group below and its code in the details.
		View standard = page(host, 5, RiskStandardFragment.class).getView();
		assertEquals("Standard risks", text(standard, R.id.title));
		LinearLayout rings = (LinearLayout) standard.findViewById(R.id.circle_layout);
		assertEquals(2, rings.getChildCount());
		CircleProgressView ring = (CircleProgressView) ((ViewGroup) rings.getChildAt(1)).getChildAt(0);
		// The ring holds the raw score and shows it rounded: 75.5 becomes "76%".
		assertEquals(75.5f, ring.getValue(), 0f);
		assertEquals("76%", ring.getText());
		assertEquals(List.of("Environment"), texts(((ViewGroup) rings.getChildAt(1)).getChildAt(1)));
		// containsAll checks only that each group name and code appears, in any order and among
		// other texts.
		assertTrue(texts(standard, R.id.content_layout).containsAll(List.of("Public safety", "Code", "PS", "Environment", "EN")));

		// The other risks as squares holding their score as text.
		View other = page(host, 6, RiskNonStandardFragment.class).getView();
		// The first square shows its score text, then its group.
		assertEquals(List.of("High", "Reputation"), texts(((LinearLayout) other.findViewById(R.id.circle_layout)).getChildAt(0)));
	}

	@Test
	public void theQuestionsPageRebuiltAfterSwipingAwayListsEachGroupOnce() {
		ReportDetailsActivity host = open("SERVICE_REQUEST", 1001, 7001).get();
		page(host, 4, QuestionAnswerFragment.class);
		// Moving to page 6 and back makes the questions page build its list again.
		page(host, 6, RiskNonStandardFragment.class);

		ExpandableListView questions = (ExpandableListView) page(host, 4, QuestionAnswerFragment.class).getView().findViewById(R.id.expndlst);
		// Still one group after the rebuild, so the groups were not appended a second time.
		assertEquals(1, questions.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void caseShowsOutcomesAndOwnersAndNoDataForAnEmptySection() {
		// A case has no asset, so 0 is passed as the asset id.
		ReportDetailsActivity host = open("CASE", 1002, 0).get();

		assertEquals(List.of("Notes", "Second complaint", "May 30,2024  09:10", "Public", "A neighbour reported the same address.",
				"Outcomes", "Noise visit", "Noise heard", "Warning letter sent", "Jun 08,2024  23:30"),
				texts(page(host, 1, ReportDetailsFragment.class).getView(), R.id.parent_layout));
		// The case has no relationship: its section says so.
		assertEquals(List.of("Tasks", "Visit", "14 Fort Hill, Margate", "Visit and advise", "Relationships", "No data",
				"Owners", "Sam Taylor", "Case officer", "Environmental health", "Team"),
				texts(page(host, 2, ReportDetailsFragment2.class).getView(), R.id.parent_layout));
		// No risks: the risk page has its title and nothing else.
		View risks = page(host, 5, RiskStandardFragment.class).getView();
		assertEquals(0, ((LinearLayout) risks.findViewById(R.id.circle_layout)).getChildCount());
		// The case is allocated from its pages.
		host.findViewById(R.id.allocate_btn).performClick();
		Intent allocate = shadowOf(host).getNextStartedActivity();
		assertEquals(AllocateActivity.class.getName(), allocate.getComponent().getClassName());
		// The allocation screen gets the case id through report_id, the extra AllocateActivity is
		// opened with.
		assertEquals(1002, allocate.getIntExtra("report_id", 0));
	}

	@Test
	public void aCaseShowsItsOwnRelationships() {
		// The relationship row is written straight into the local database after the sync, so only
		// the database, not the server, holds it.
		android.database.sqlite.SQLiteDatabase db = council.belfast.app.database.DatabaseHelper.getInstance(context).getDatabase();
		android.content.ContentValues relationship = new android.content.ContentValues();
		relationship.put("from_type_id", 1002);
		relationship.put("from_relationship", "Related request");
		relationship.put("to_type_id", 1001);
		// to_data is JSON text holding the related record's title and id, and the section shows
		// both.
		relationship.put("to_data", "{\"title\": \"Graffiti on bus shelter\", \"id\": \"SR-1001\"}");
		db.insert("relationships", null, relationship);
		db.close();

		// The host is opened after the insert so that its pages read the new row when they load.
		List<String> related = texts(page(open("CASE", 1002, 0).get(), 2, ReportDetailsFragment2.class).getView(), R.id.parent_layout);
		// Items 4 to 7 skip the four texts of the tasks section that comes first.
		assertEquals(List.of("Relationships", "Related request", "Graffiti on bus shelter", "SR-1001"), related.subList(4, 8));
	}

	@Test
	public void assetShowsItsTasksAndServiceRequestsAndATapOpensTheRequest() {
		// An asset is opened with its own id as both the report id and the asset id.
		ReportDetailsActivity host = open("ASSET", 7001, 7001).get();

		View page = page(host, 0, ReportDetailsFragment.class).getView();
		assertEquals(List.of("Tasks", "Remove graffiti", "Northdown Road, Margate", "Inspect shelter glass", "Northdown Road, Margate",
				"Service requests", "1001 - Graffiti", "Alex Reid\nOpen"), texts(page, R.id.parent_layout));
		LinearLayout sections = (LinearLayout) page.findViewById(R.id.parent_layout);
		// The service request row is the last child of the page's section layout.
		sections.getChildAt(sections.getChildCount() - 1).performClick();
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(SrDetailsHost.class.getName(), opened.getComponent().getClassName());
		assertEquals(1001, opened.getIntExtra("REPORT_ID", 0));
		assertEquals(7001, opened.getIntExtra("ASSET_ID", 0));
		// The request's code arrives in a serialized SUB_PARAM, which tells the opened host what
		// kind of record it shows.
		assertEquals("SERVICE_REQUEST", ((SUB_PARAM) opened.getSerializableExtra("SUB_PARAM")).getSP_CODE());

		assertEquals(List.of("Notes", "Glass replaced", "Nov 15,2023  14:00 ", "Internal", "The side panel was replaced after damage.",
				"Relationships", "Service request", "Graffiti on bus shelter", "SR-1001", "Graffiti on the rear glass panel", "Open", "Bus shelter, Northdown Road, Margate"),
				texts(page(host, 1, ReportDetailsFragment2.class).getView(), R.id.parent_layout));
	}

	@Test
	public void pullToRefreshAndComingBackReloadThePagesAndStopTheSpinner() {
		ActivityController<ReportDetailsActivity> controller = open("SERVICE_REQUEST", 1001, 7001);
		ReportDetailsActivity host = controller.get();
		ReportDetailsFragment notes = page(host, 1, ReportDetailsFragment.class);
		ReportDetailsFragment2 related = page(host, 2, ReportDetailsFragment2.class);

		// The note is added after the pages have loaded, so it shows only if the pages read the
		// database again.
		addNote("A second note");
		for (Fragment fragment : new Fragment[] {notes, related}) {
			SwipeRefreshLayout spinner = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.activity_main_swipe_refresh_layout);
			// setRefreshing(true) only shows the spinner and does not call the listener. The next
			// line therefore fetches the stored listener by reflection and calls it as a pull
			// would.
			spinner.setRefreshing(true);
			((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(spinner, "mListener")).onRefresh();
			// The reload must turn the spinner off itself, or it would keep spinning.
			assertFalse(spinner.isRefreshing());
		}
		assertTrue(texts(notes.getView(), R.id.parent_layout).contains("A second note"));

		// Back from another screen, the host has its pages reload.
		addTask();
		// Pausing and resuming the host is the lifecycle it goes through when coming back from
		// another screen.
		controller.pause().resume();
		assertTrue(texts(related.getView(), R.id.parent_layout).contains("Survey"));
	}

	@Test
	public void aRecordsArrowInTheWorkersListOpensItsPages() throws Exception {
		TabHostActivity tabs = AppStart.host();
		Intent intent = new Intent(tabs, MWHomeFragmentActivity.class);
		intent.putExtra("TAB", WardListFragmentTest.tab(tabs, "MOBILE_WORKER"));
		MWHomeFragmentActivity home = Robolectric.buildActivity(MWHomeFragmentActivity.class, intent).setup().get();
		// The worker list loads asynchronously, so the wait ends once a fragment fills
		// content_frame.
		AppStart.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
		ListView list = ((ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are inflated from the adapter, so finding the row does not depend on the list's
			// layout.
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.mw_heading_txt).equals("Bus shelter 14")) {
				// Only the matching row's arrow is clicked, so the intent read below is the one it
				// started.
				row.findViewById(R.id.arrow_select).performClick();
			}
		}
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(7001, opened.getIntExtra("ASSET_ID", 0));
		ReportDetailsActivity host = Robolectric.buildActivity(ReportDetailsActivity.class, opened).setup().get();
		// The opened host's first page starts with the asset's tasks.
		assertEquals(List.of("Tasks", "Remove graffiti"), texts(page(host, 0, ReportDetailsFragment.class).getView(), R.id.parent_layout).subList(0, 2));
	}

	private void addNote(String title) {
		android.database.sqlite.SQLiteDatabase db = council.belfast.app.database.DatabaseHelper.getInstance(context).getDatabase();
		android.content.ContentValues note = new android.content.ContentValues();
		note.put("note_id", "9100");
		note.put("report_id", 1001);
		note.put("type", 1);
		note.put("type_pk", 1001);
		note.put("note_title", title);
		note.put("note_matter", "Added after the download.");
		note.put("created_on", "09-06-2024 08:00:00 +0000");
		// The row is tied to report 1001, the service request the test opened, so its pages pick
		// it up on reload.
		db.insert("notes", null, note);
		db.close();
	}

	private void addTask() {
		android.database.sqlite.SQLiteDatabase db = council.belfast.app.database.DatabaseHelper.getInstance(context).getDatabase();
		android.content.ContentValues task = new android.content.ContentValues();
		task.put("task_id", 5100);
		// The task's report_id ties it to the opened service request, so the related page lists it
		// after the reload.
		task.put("report_id", 1001);
		task.put("task_type_name", "Survey");
		task.put("status", 1);
		task.put("address", "Northdown Road, Margate");
		db.insert("tasks", null, task);
		db.close();
	}
}
