/*
 * Robolectric tests for My reports and its filter screen. open signs in a seeded user, rebuilds
 * the MyReportsActivity intent the host started, and waits until three reports are listed.
 * openFilter taps Filter and builds FilterOptionsActivity from the intent sent for a result.
 * handBack passes that screen's result code and intent back to My reports through the shadow.
 * openField opens one field's dialog of values and reports what it offers and ticks. The Data
 * extra carries a map from field code to a list of values in both directions, as the filter in use
 * going in and the changed fields coming back.
 */
package council.belfast.app.myreports;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import council.belfast.app.AppStart;
import council.belfast.app.CustomButton;
import council.belfast.app.CustomEditText;
import council.belfast.app.TabHostActivity;
import council.belfast.app.fragments.CategoryFormFragment;
import council.belfast.app.fragments.CategoryFormFragmentTest;
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.pojos.ROOT_COMPONENT;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

import static android.os.Looper.getMainLooper;
import static council.belfast.app.fragments.CategoryFormFragmentTest.find;
import static council.belfast.app.fragments.WardListFragmentTest.row;
import static council.belfast.app.fragments.WardListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReportsActivityTest
{
	/**
	 * Starts the app signed in as Priya Shah (502, whose seed reports no test changes) and opens My
	 * reports as TabHomeFragment does for LOCAL_VIEW MY_REPORTS, until her reports are downloaded.
	 */
	static MyReportsActivity open() throws Exception
	{
		// Robolectric records the intent the host starts instead of launching it, so the activity
		// is built from that captured intent.
		TabHostActivity host = AppStart.hostAs("502");
		host.startActivity(new Intent(host, MyReportsActivity.class));
		MyReportsActivity reports = Robolectric.buildActivity(MyReportsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// waitFor polls until the list holds the user's three seeded reports, since they are
		// downloaded after setup returns.
		AppStart.waitFor(() -> list(reports).getAdapter().getCount() == 3);
		return reports;
	}

	static ListView list(MyReportsActivity reports)
	{
		return reports.findViewById(R.id.my_reports_list);
	}

	/** Taps Filter and starts the filter screen with the intent My reports sent for a result. */
	static FilterOptionsActivity openFilter(MyReportsActivity reports)
	{
		reports.findViewById(R.id.btn_filter).performClick();
		// Takes and removes the intent sent for a result; the assertion makes sure it targets the
		// filter screen.
		ShadowActivity.IntentForResult sent = shadowOf(reports).getNextStartedActivityForResult();
		assertEquals(FilterOptionsActivity.class.getName(), sent.intent.getComponent().getClassName());
		return Robolectric.buildActivity(FilterOptionsActivity.class, sent.intent).setup().get();
	}

	/** Hands the filter screen's result (if any) back to My reports, as the system does when it closes. */
	static void handBack(MyReportsActivity reports, FilterOptionsActivity filter)
	{
		// The filter screen must have called finish, or no result has been set to hand back.
		assertTrue(filter.isFinishing());
		// The request intent names the same component as the one sent, so the shadow can match it
		// to the request code My reports used.
		Intent request = new Intent(reports, FilterOptionsActivity.class);
		// A cancelled screen gives RESULT_CANCELED and a null intent, and both are passed on
		// unchanged.
		shadowOf(reports).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	/** Opens a field's dialog of values; returns the values offered and, of them, those ticked. */
	static List<List<String>> openField(FilterOptionsActivity filter, String code)
	{
		// The field is found by its code; tapping it opens the dialog holding the list of values.
		find(filter.findViewById(R.id.parent_layout), CustomEditText.class, code).performClick();
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		List<String> offered = new ArrayList<>();
		List<String> ticked = new ArrayList<>();
		// Walks every adapter item, so ticked keeps the order of offered.
		for (int i = 0; i < options.getAdapter().getCount(); i++)
		{
			offered.add((String) options.getAdapter().getItem(i));
			if (options.isItemChecked(i))
			{
				ticked.add(offered.get(i));
			}
		}
		// Index 0 holds the values offered and index 1 the ticked ones.
		return Arrays.asList(offered, ticked);
	}

	@Test
	public void listsTheReportsTheUserSentNewestFirst() throws Exception
	{
		MyReportsActivity reports = open();
		assertEquals("My reports", text(reports.getWindow().getDecorView(), R.id.my_reports_title));
		assertEquals("Filter", ((Button) reports.findViewById(R.id.btn_filter)).getText().toString());
		// Row 0 is the newest report and row 2 the oldest of the three.
		View licence = row(list(reports), 0);
		assertEquals("Licence renewal", text(licence, R.id.report_title));
		assertEquals("Closed", text(licence, R.id.report_status));
		View light = row(list(reports), 2);
		assertEquals("Report a problem", text(light, R.id.report_title));
		assertEquals("Street light out by the steps", text(light, R.id.report_description));
		assertEquals("Harbour Parade, Ramsgate", text(light, R.id.report_location));
		assertEquals("In progress", text(light, R.id.report_status));
	}

	@Test
	public void aReportSentThroughACategoryFormIsListedFirst() throws Exception
	{
		// A different user sends the report, so the three seeded reports that the other tests
		// count stay unchanged.
		TabHostActivity host = AppStart.hostAs("501");
		CategoryFormFragment form = CategoryFormFragmentTest.open(host);
		find(form.getView(), CustomEditText.class, "LOCATION").setText("Cliftonville Lido");
		// Location is on the form's first page; iNext moves to the page holding the description.
		find(form.getView(), CustomButton.class, "iNext").performClick();
		find(form.getView(), CustomEditText.class, "DESCRIPTION").setText("Bench broken");
		CategoryFormFragmentTest.send(form);

		host.startActivity(new Intent(host, MyReportsActivity.class));
		MyReportsActivity reports = Robolectric.buildActivity(MyReportsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// Waits until the list is filled and its first row is the report just sent, since the
		// newest report is listed first.
		AppStart.waitFor(() -> list(reports).getAdapter().getCount() > 0
				&& "Bench broken".equals(text(row(list(reports), 0), R.id.report_description)));
		assertEquals("Cliftonville Lido", text(row(list(reports), 0), R.id.report_location));
	}

	@Test
	public void theTickedFilterValuesComeBackAndOnlyMatchingReportsAreListed() throws Exception
	{
		MyReportsActivity reports = open();
		FilterOptionsActivity filter = openFilter(reports);
		List<List<String>> status = openField(filter, "status_name");
		// The distinct statuses of the user's reports in the local database.
		assertEquals(new TreeSet<>(Arrays.asList("Closed", "In progress", "Open")), new TreeSet<>(status.get(0)));
		assertEquals(3, status.get(0).size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView options = dialog.findViewById(R.id.listview);
		// The value is ticked by its position among the offered values; Done then writes the
		// ticked value into the field.
		options.setItemChecked(status.get(0).indexOf("Open"), true);
		dialog.findViewById(R.id.btn_done).performClick();
		assertEquals("Open", find(filter.findViewById(R.id.parent_layout), CustomEditText.class, "status_name").getText().toString());
		// Reopened, the field ticks the value chosen.
		assertEquals(Arrays.asList("Open"), openField(filter, "status_name").get(1));
		ShadowDialog.getLatestDialog().dismiss();

		find(filter.findViewById(R.id.parent_layout), CustomButton.class, "iFilter").performClick();
		// iFilter sets result code 10, the same code that later test hands in directly through
		// receiveResult.
		assertEquals(10, shadowOf(filter).getResultCode());
		handBack(reports, filter);
		// Only the one report whose status is Open remains listed.
		assertEquals(1, list(reports).getAdapter().getCount());
		assertEquals("Litter bin overflowing", text(row(list(reports), 0), R.id.report_description));
	}

	@Test
	public void aReportsPicturesShowInThePager() throws Exception
	{
		MyReportsActivity reports = open();
		// Row 2 is passed with its position and an id of 0; the report's pictures open in a pager
		// placed in evidence_frame.
		list(reports).performItemClick(row(list(reports), 2), 2, 0);
		shadowOf(getMainLooper()).idle();
		EvidenceViewFragment evidence = (EvidenceViewFragment) reports.getSupportFragmentManager().findFragmentById(R.id.evidence_frame);
		ViewPager pager = evidence.getView().findViewById(R.id.pager);
		// Two pictures, and the pager's first child is an ImageView.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(pager.getChildAt(0) instanceof ImageView);

		// Back closes the pager; a report with only a document has no pictures to show.
		reports.getSupportFragmentManager().popBackStackImmediate();
		list(reports).performItemClick(row(list(reports), 1), 1, 0);
		shadowOf(getMainLooper()).idle();
		// The report in row 1 has only a document, so no fragment is placed in the frame.
		assertNull(reports.getSupportFragmentManager().findFragmentById(R.id.evidence_frame));
	}

	@Test
	public void cancelFiltersPassedBackInAndNoFilterCategory() throws Exception
	{
		MyReportsActivity reports = open();
		// iPopView closes the filter screen with no result: the list stays whole.
		FilterOptionsActivity filter = openFilter(reports);
		find(filter.findViewById(R.id.parent_layout), CustomButton.class, "iPopView").performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
		assertNull(shadowOf(filter).getResultIntent());
		handBack(reports, filter);
		// With no result intent, the list keeps all three reports.
		assertEquals(3, list(reports).getAdapter().getCount());

		// With a status filter in use, the filter screen is opened with it: the field shows it and
		// its dialog ticks it. Show returns only the fields changed there, so the filter stays.
		HashMap<String, ArrayList<String>> open = new HashMap<>();
		open.put("status_name", new ArrayList<>(Arrays.asList("Open")));
		// A status filter is handed in directly, as if an earlier Filter had returned it, which
		// narrows the list to one report.
		shadowOf(reports).receiveResult(new Intent(reports, FilterOptionsActivity.class), 10, new Intent().putExtra("Data", open));
		assertEquals(1, list(reports).getAdapter().getCount());
		filter = openFilter(reports);
		// My reports sends the filter in use back out as the Data extra when it opens the filter
		// screen.
		assertEquals(open, filter.getIntent().getSerializableExtra("Data"));
		assertEquals("Open", find(filter.findViewById(R.id.parent_layout), CustomEditText.class, "status_name").getText().toString());
		assertEquals(Arrays.asList("Open"), openField(filter, "status_name").get(1));
		ShadowDialog.getLatestDialog().dismiss();
		find(filter.findViewById(R.id.parent_layout), CustomButton.class, "iFilter").performClick();
		// The status field was not changed, so the returned map has no status_name key and the
		// status filter already in use stays.
		assertFalse(((HashMap<?, ?>) shadowOf(filter).getResultIntent().getSerializableExtra("Data")).containsKey("status_name"));
		handBack(reports, filter);
		assertEquals("Litter bin overflowing", text(row(list(reports), 0), R.id.report_description));
		assertEquals(1, list(reports).getAdapter().getCount());

		// Without a REPORT_FILTER category in the app's forms the filter screen has no page.
		ROOT_COMPONENT forms = (ROOT_COMPONENT) ObjectStore.load(ROOT_COMPONENT.class.getSimpleName(), reports, "_20");
		// Loops over a copy so that removing from the real category list does not break the loop.
		for (CATEGORY category : new ArrayList<>(forms.getFORMS().getCATEGORIES()))
		{
			if ("REPORT_FILTER".equals(category.getC_CODE()))
			{
				forms.getFORMS().getCATEGORIES().remove(category);
			}
		}
		// Saved back so the filter screen reads the changed forms the next time it is built.
		ObjectStore.save(forms, reports, "_20");
		filter = openFilter(reports);
		// With no REPORT_FILTER category the filter screen adds no views to parent_layout.
		assertEquals(0, ((RelativeLayout) filter.findViewById(R.id.parent_layout)).getChildCount());
	}
}
