/*
 * Follows a report draft through its life: saved part-way through the category form, listed by the
 * drafts fragment, reopened with its field filled, and removed from storage once sent. Drafts are
 * read back from the object store, so the counts reflect what was persisted, not what is shown. It
 * reuses CategoryFormFragmentTest's open, find and send, and NestedTabsFragmentTest's titles.
 */
package council.belfast.app.fragments;

import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import council.belfast.app.AppStart;
import council.belfast.app.CustomButton;
import council.belfast.app.CustomEditText;
import council.belfast.app.TabHostActivity;
import council.belfast.app.pojos.DraftReportData;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DraftReportsFragmentTest
{
	static DraftReportData drafts(TabHostActivity host)
	{
		// Drafts are stored per user, under "_" followed by the user id.
		return (DraftReportData) ObjectStore.load("DraftReportData", host, "_" + AppUtils.getUserId(host));
	}

	@Test
	public void aSavedDraftIsListedReopenedFilledAndGoneOnceSent() throws Exception
	{
		TabHostActivity host = AppStart.host();
		CategoryFormFragment form = CategoryFormFragmentTest.open(host);
		CategoryFormFragmentTest.find(form.getView(), CustomEditText.class, "LOCATION").setText("Cliff Road");
		CategoryFormFragmentTest.find(form.getView(), CustomButton.class, "iNext").performClick();
		// Saving a draft is done from the second page, reached through iNext.
		CategoryFormFragmentTest.find(form.getView(), CustomButton.class, "iSaveDraft").performClick();
		assertEquals("Your report has been saved as a draft.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, drafts(host).getListofreports().size());

		// Opened as TabHomeFragment opens the DRAFT_REPORTS tab.
		FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
		DraftReportsFragment list = new DraftReportsFragment();
		transaction.replace(R.id.realtabcontent, list);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = list.getListView();
		assertEquals(Arrays.asList("Report a problem"), NestedTabsFragmentTest.titles(rows));

		// Tapping row 0 opens the draft in a new CategoryFormFragment that replaces the list.
		rows.performItemClick(rows, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		CategoryFormFragment reopened = (CategoryFormFragment) host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertEquals("Cliff Road", CategoryFormFragmentTest.find(reopened.getView(), CustomEditText.class, "LOCATION").getText().toString());
		// The reopened form starts on its first page, so iNext is needed before submit can be
		// found.
		CategoryFormFragmentTest.find(reopened.getView(), CustomButton.class, "iNext").performClick();
		CategoryFormFragmentTest.send(reopened);
		// Sending drops the draft from the stored list, leaving none.
		assertEquals(0, drafts(host).getListofreports().size());
	}
}
