/*
 * Builds one view per page of the category into a single frame and shows only the page at
 * currentPage. Button taps arrive in onButtonClicked, which either switches the visible page or
 * gathers every field's text into a map keyed by I_CODE. That map is either saved into the user's
 * draft list through ObjectStore or sent as iSubmitReport on a background task. The reply to that
 * task leads to an error alert, a bin-days list or a success message. setCategory must be called
 * before the view is created.
 */
package council.belfast.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import council.belfast.app.CustomButton;
import council.belfast.app.CustomEditText;
import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.pojos.DraftReportData;
import council.belfast.app.pojos.FindMyBin;
import council.belfast.app.pojos.PAGE;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.utils.AlertDialogHelper;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ContextHelper;
import council.belfast.app.utils.DateUtils;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

/**
 * The form of one category: its pages (built by FilterViewFactory) shown one at a time. The
 * buttons' action codes move between pages (iNext, iPrevious), save the filled form as a draft
 * (iSaveDraft), send it to the council as a report (iSubmit) or close the form (iPopView). The
 * council answers a bin-days form with the collections, which BinDaysFragment lists.
 * Drafts are kept per user under DraftReportData_<user id>.
 */
public class CategoryFormFragment extends Fragment implements FilterViewFactory.ButtonClickListener {
	private CATEGORY category;
	private String bgColor;
	private String textColor;
	/** The values the form opens with (a draft's), or null for an empty form. */
	private HashMap<String, String> fieldValues;
	/**
	 * Filled in category order each time the view is created, so an index here is a page number.
	 */
	private final ArrayList<View> pages = new ArrayList<View>();
	/**
	 * Kept when the view is recreated, so coming back from the back stack reopens the same page.
	 */
	private int currentPage;

	public void setCategory(CATEGORY category) {
		this.category = category;
	}

	public void setColors(String bgColor, String textColor) {
		this.bgColor = bgColor;
		this.textColor = textColor;
	}

	public void setFieldValues(HashMap<String, String> fieldValues) {
		this.fieldValues = fieldValues;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.category_form_layout, container, false);
		// A null or empty colour falls back to the app-wide one, as for drafts opened with
		// setColors(null, null).
		boolean hasBg = bgColor != null && !bgColor.isEmpty();
		boolean hasText = textColor != null && !textColor.isEmpty();
		v.setBackgroundColor(Color.parseColor(hasBg ? bgColor : MCSApplication.backgroundColor));
		int text = Color.parseColor(hasText ? textColor : MCSApplication.defaultFontColor);
		TextView title = (TextView) v.findViewById(R.id.form_title);
		title.setText(category.getC_NAME());
		title.setTextColor(text);
		FrameLayout holder = (FrameLayout) v.findViewById(R.id.form_pages);
		FilterViewFactory factory = new FilterViewFactory(getActivity(), this);
		pages.clear();
		if (category.getPAGES() != null) {
			for (PAGE page : category.getPAGES()) {
				View pageView = factory.createPageView(page, page.getP_NAME(), fieldValues, null);
				for (int i = 0; i < ((LinearLayout) pageView).getChildCount(); i++) {
					View child = ((LinearLayout) pageView).getChildAt(i);
					// Buttons keep their own styling, while the title and fields take the text
					// colour. The hint mask keeps red, green and blue and cuts the alpha. A colour
					// parsed from #RRGGBB has alpha 0xFF, which becomes 0xA0, so hints show at
					// about 63% opacity.
					if (!(child instanceof CustomButton)) {
						((TextView) child).setTextColor(text);
						((TextView) child).setHintTextColor(text & 0xA0FFFFFF);
					}
				}
				// pages.size() is the index this page is about to get, so only the page at
				// currentPage starts visible.
				pageView.setVisibility(pages.size() == currentPage ? View.VISIBLE : View.GONE);
				holder.addView(pageView);
				pages.add(pageView);
			}
		}
		return v;
	}

	@Override
	public void onButtonClicked(View view) {
		// Fields share the buttons' click listener, so taps on anything but a button are ignored.
		if (!(view instanceof CustomButton)) {
			return;
		}
		String action = ((CustomButton) view).getB_ACTION_CODE();
		Logger.log(getClass(), "Form action: " + action);
		// Codes are compared ignoring case. iNext on the last page and iPrevious on the first page
		// match no branch and do nothing.
		if ("iNext".equalsIgnoreCase(action) && currentPage < pages.size() - 1) {
			showPage(currentPage + 1);
		} else if ("iPrevious".equalsIgnoreCase(action) && currentPage > 0) {
			showPage(currentPage - 1);
		} else if ("iSaveDraft".equalsIgnoreCase(action)) {
			saveDraft(getActivity(), collectValues());
			TEXT_MESSAGES messages = MCSApplication.textMessages;
			new AlertDialogHelper(getActivity()).showDialog(messages.getCOMMON_MESSAGE(), messages.getDRAFT_SAVED(),
					messages.getOK_BUTTON(), null);
		} else if ("iSubmit".equalsIgnoreCase(action)) {
			submit(getActivity(), collectValues());
		} else if ("iPopView".equalsIgnoreCase(action)) {
			getFragmentManager().popBackStack();
		}
	}

	private void showPage(int page) {
		pages.get(currentPage).setVisibility(View.GONE);
		currentPage = page;
		pages.get(currentPage).setVisibility(View.VISIBLE);
	}

	/** The text of every field of every page, by its I_CODE. */
	private HashMap<String, String> collectValues() {
		HashMap<String, String> values = new HashMap<String, String>();
		for (View page : pages) {
			ViewGroup group = (ViewGroup) page;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Only the direct children of each page are read, matching FilterViewFactory's
				// flat layout. A repeated I_CODE keeps the last field's text, and the text is not
				// trimmed.
				if (group.getChildAt(i) instanceof CustomEditText) {
					CustomEditText field = (CustomEditText) group.getChildAt(i);
					values.put(field.getI_CODE(), field.getText().toString());
				}
			}
		}
		return values;
	}

	private String formId(Context context) {
		// Set by DraftReportsFragment when a draft is opened; null if it was never stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("form_id", null);
	}

	/** Keeps the values as the user's draft; the draft this form was opened from is replaced. */
	private void saveDraft(Context context, HashMap<String, String> values) {
		DraftReportData drafts = removeOpenedDraft(context);
		drafts.getListofreports().add(new DraftReportData.DraftReport(formId(context), category, values, DateUtils.getCurrentDate()));
		ObjectStore.save(drafts, context, "_" + AppUtils.getUserId(context));
		// Pointing fieldValues at the saved map makes the next save match and replace this draft.
		// For example, a new form (null values) removes nothing and adds draft A; saving again
		// removes A and adds the new values.
		fieldValues = values;
	}

	/** The user's drafts, none when nothing was saved. */
	static DraftReportData loadDrafts(Context context) {
		// When nothing is stored this yields an empty DraftReportData, so callers can always
		// iterate and add.
		DraftReportData drafts = (DraftReportData) ObjectStore.load(DraftReportData.class.getSimpleName(), context,
				"_" + AppUtils.getUserId(context));
		return drafts != null ? drafts : new DraftReportData();
	}

	/** The user's drafts without the one this form was opened from (if any). */
	private DraftReportData removeOpenedDraft(Context context) {
		DraftReportData drafts = loadDrafts(context);
		for (Iterator<DraftReportData.DraftReport> it = drafts.getListofreports().iterator(); it.hasNext(); ) {
			DraftReportData.DraftReport draft = it.next();
			// Matches on category id and on values equal to the map the form opened with, and
			// removes only the first such draft. A null fieldValues matches none.
			if (draft.getCategory().getC_ID().equals(category.getC_ID()) && draft.getValues().equals(fieldValues)) {
				it.remove();
				break;
			}
		}
		return drafts;
	}

	/** Sends the form as a report (iSubmitReport) and shows the council's answer. */
	private void submit(final Activity activity, final HashMap<String, String> values) {
		// Any exception while building or sending leaves reply null, which showResult reports as a
		// connection problem.
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				JSONObject reply = null;
				try {
					JSONObject request = AppUtils.newRequest(activity, "iSubmitReport");
					request.put("P_FORM_ID", formId(activity));
					request.put("P_CATEGORY_ID", category.getC_ID());
					request.put("P_FIELDS", new JSONObject(values));
					reply = new ContextHelper(activity).sendEncrypted(request);
				} catch (Exception e) {
					Logger.info(CategoryFormFragment.class, "Report not sent: " + e);
				}
				return reply;
			}

			@Override
			protected void onPostExecute(JSONObject reply) {
				showResult(activity, reply);
			}
		}.execute();
	}

	private void showResult(Activity activity, JSONObject reply) {
		TEXT_MESSAGES messages = MCSApplication.textMessages;
		AlertDialogHelper alert = new AlertDialogHelper(activity);
		if (reply == null) {
			alert.showDialog(messages.getCOMMON_ALERT(), messages.getCOMMON_CHECK_YOUR_INTERNET(), messages.getOK_BUTTON(), null);
		} else if (reply.optInt("P_RESULT") == 1 && reply.has("P_DATA")) {
			BinDaysFragment binDays = new BinDaysFragment();
			binDays.setBins(new Gson().fromJson(reply.toString(), FindMyBin.class));
			binDays.setHeaderParams(bgColor != null && !bgColor.isEmpty() ? bgColor : MCSApplication.backgroundColor,
					textColor, category.getC_NAME(), reply.optString("P_MESSAGE"));
			getFragmentManager().beginTransaction().replace(R.id.realtabcontent, binDays).addToBackStack(null).commit();
		} else if (reply.optInt("P_RESULT") == 1) {
			// A plain success drops the opened draft, and OK then closes the form.
			ObjectStore.save(removeOpenedDraft(activity), activity, "_" + AppUtils.getUserId(activity));
			alert.showDialog(messages.getCOMMON_MESSAGE(), reply.optString("P_MESSAGE"), messages.getOK_BUTTON(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getFragmentManager().popBackStack();
						}
					});
		} else {
			// Any other P_RESULT, including a missing one that optInt reads as 0, shows the
			// council's message and leaves the form open.
			alert.showDialog(messages.getCOMMON_ALERT(), reply.optString("P_MESSAGE"), messages.getOK_BUTTON(), null);
		}
	}
}
