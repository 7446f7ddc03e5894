/*
 * Drives the category form fragment as the home tab opens it and checks what reaches the local
 * council server. open stores the category and form ids in default preferences before committing
 * the fragment. find walks the view tree for a shown field or button by its code, so fields on
 * pages not yet reached are not found. send clicks submit and waits for a new dialog, then returns
 * its message. The tests cover a two-page report reaching the server and an empty form refused
 * with nothing stored. A third covers the bin-days form's address suggestions leading to its
 * collection list.
 */
package council.belfast.app.fragments;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import council.belfast.app.AppStart;
import council.belfast.app.CustomButton;
import council.belfast.app.CustomEditText;
import council.belfast.app.TabHostActivity;
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.pojos.ROOT_COMPONENT;
import council.belfast.app.server.CouncilServer;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryFormFragmentTest
{
	/** Opens category 100's form as TabHomeFragment opens the "Report a problem" tab. */
	public static CategoryFormFragment open(TabHostActivity host)
	{
		// Index 0 of form 10's stored categories is the one this opens.
		return open(host, 0);
	}

	/** Opens form 10's category at the index as TabHomeFragment opens its tab. */
	static CategoryFormFragment open(TabHostActivity host, int index)
	{
		// Form 10's tree is read from the object store under the "_10" suffix; index 1 is the
		// bin-days category used further down.
		CATEGORY category = ((ROOT_COMPONENT) ObjectStore.load("ROOT_COMPONENT", host, "_10")).getFORMS().getCATEGORIES().get(index);
		// commit rather than apply, so the preferences are on disk before the fragment is created.
		PreferenceManager.getDefaultSharedPreferences(host).edit().putString("category_id", category.getC_ID())
				.putString("category_name", category.getC_NAME()).putString("form_id", "10").commit();
		FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
		CategoryFormFragment form = new CategoryFormFragment();
		form.setCategory(category);
		form.setColors("#00695C", "#FFFFFF");
		// A null value set starts every field empty.
		form.setFieldValues(null);
		transaction.replace(R.id.realtabcontent, form);
		transaction.addToBackStack(null);
		transaction.commit();
		// Idling the looper completes the commit, so the form's view exists when this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	/** The shown view of the given class whose code (I_CODE or action code) is the one given. */
	public static <T extends View> T find(View view, Class<T> type, String code)
	{
		// A view matches only if it is of the requested type, currently shown, and has the given
		// code. The code is the action code for a CustomButton and I_CODE for anything else.
		if (type.isInstance(view) && view.isShown() && (view instanceof CustomButton
				? ((CustomButton) view).getB_ACTION_CODE() : ((CustomEditText) view).getI_CODE()).equals(code))
		{
			return type.cast(view);
		}
		// Depth-first over the children, so the first match in child order wins. Null comes back
		// when nothing matches, for example a field on a page not yet shown.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			T found = find(((ViewGroup) view).getChildAt(i), type, code);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	public static String send(CategoryFormFragment form) throws Exception
	{
		// The current latest dialog is captured first, so the wait can tell a new dialog from one
		// already on screen.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		find(form.getView(), CustomButton.class, "iSubmit").performClick();
		// Sending is asynchronous, so the wait ends once a different dialog has become the latest.
		AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void sendsTheFilledPagesAsAReport() throws Exception
	{
		TabHostActivity host = AppStart.host();
		CategoryFormFragment form = open(host);
		find(form.getView(), CustomEditText.class, "LOCATION").setText("Harbour Street");
		// DESCRIPTION is on the second page, so it is neither shown nor found until iNext is
		// clicked.
		assertEquals(null, find(form.getView(), CustomEditText.class, "DESCRIPTION"));
		find(form.getView(), CustomButton.class, "iNext").performClick();
		find(form.getView(), CustomEditText.class, "DESCRIPTION").setText("Broken street light");
		String answer = send(form);

		JsonArray reports = CouncilServer.start().data().getAsJsonArray("REPORTS");
		// The new report is last in the server's REPORTS array, and the reply numbers it by the
		// array's size. For example, a third stored report gives "Your report number is 3.".
		JsonObject report = reports.get(reports.size() - 1).getAsJsonObject();
		assertEquals("Thank you. Your report number is " + reports.size() + ".", answer);
		assertEquals("100", report.get("C_ID").getAsString());
		assertEquals("Harbour Street", report.getAsJsonObject("FIELDS").get("LOCATION").getAsString());
		assertEquals("Broken street light", report.getAsJsonObject("FIELDS").get("DESCRIPTION").getAsString());
	}

	@Test
	public void anEmptyFormIsRefusedAndNothingIsKept() throws Exception
	{
		TabHostActivity host = AppStart.host();
		CategoryFormFragment form = open(host);
		find(form.getView(), CustomButton.class, "iNext").performClick();
		JsonArray reports = CouncilServer.start().data().getAsJsonArray("REPORTS");
		// REPORTS may be absent before anything has been sent, so a missing array counts as zero.
		int count = reports == null ? 0 : reports.size();
		assertEquals("Please fill in the form before sending it.", send(form));
		reports = CouncilServer.start().data().getAsJsonArray("REPORTS");
		assertEquals(count, reports == null ? 0 : reports.size());
		// After the refusal, the same form is still the fragment shown in the tab content.
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) == form);
	}

	@Test
	public void theBinDaysFormSuggestsAddressesAndListsTheCollections() throws Exception
	{
		TabHostActivity host = AppStart.host();
		CategoryFormFragment form = open(host, 1);
		CustomEditText address = find(form.getView(), CustomEditText.class, "ADDRESS");
		address.requestFocus();
		address.setText("cecil");
		// Typing "cecil" should bring seven suggestions in a showing popup; the wait covers the
		// asynchronous lookup.
		AppStart.waitFor(() -> address.getAdapter().getCount() == 7 && address.isPopupShowing());
		address.setListSelection(2);
		// Selecting position 2 and completing writes that suggestion into the field.
		address.performCompletion();
		assertEquals("3 Cecil Street, Margate", address.getText().toString());

		find(form.getView(), CustomButton.class, "iSubmit").performClick();
		// Submitting the bin-days form replaces it with a BinDaysFragment once the server answers,
		// so the test waits for that swap.
		AppStart.waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof BinDaysFragment);
		BinDaysFragment binDays = (BinDaysFragment) host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		android.widget.ListView list = binDays.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Refuse (grey bin)", ((android.widget.TextView) first.findViewById(R.id.textTitleHomeListItem)).getText().toString());
		assertTrue(((android.widget.TextView) first.findViewById(R.id.textDate)).getText().toString().startsWith("Monday "));
	}
}
