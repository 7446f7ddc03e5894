/*
 * Reloads the user's drafts each time the screen resumes, so a draft that CategoryFormFragment
 * replaced or removed shows correctly on return. The drafts are listed with the login options row
 * layout. A tap stores the draft's category and form id in the default preferences, then opens
 * CategoryFormFragment filled with the draft's values. This lets that form recognise and replace
 * this draft when it is saved or submitted.
 */
package council.belfast.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.DraftReportData;
import council.belfast.app.utils.DateUtils;
import council.thanet.android.app.R;

/**
 * The user's draft reports (DraftReportData_<user id>): a row per draft with its category and
 * when it was saved; a tap opens the category's form filled with the draft.
 */
public class DraftReportsFragment extends ListFragment {
	private final ArrayList<DraftReportData.DraftReport> drafts = new ArrayList<DraftReportData.DraftReport>();

	@Override
	public void onResume() {
		super.onResume();
		drafts.clear();
		drafts.addAll(CategoryFormFragment.loadDrafts(getActivity()).getListofreports());
		getListView().setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
		// The adapter is built over the fragment's own list, so clicks index the same drafts the
		// rows show.
		setListAdapter(new ArrayAdapter<DraftReportData.DraftReport>(getActivity(), R.layout.login_options_item_layout, drafts) {
			@Override
			public View getView(int position, View row, ViewGroup parent) {
				if (row == null) {
					row = LayoutInflater.from(getContext()).inflate(R.layout.login_options_item_layout, parent, false);
				}
				DraftReportData.DraftReport draft = getItem(position);
				TextView title = (TextView) row.findViewById(R.id.textTitleHomeListItem);
				TextView saved = (TextView) row.findViewById(R.id.textContentHomeListItem);
				row.findViewById(R.id.imageHomeListItem).setVisibility(View.GONE);
				title.setText(draft.getCategory().getC_NAME());
				saved.setText(DateUtils.format(draft.getSavedOn(), DateUtils.SERVER_FORMAT));
				title.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
				saved.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
				return row;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DraftReportData.DraftReport draft = drafts.get(position);
		// commit writes the preferences synchronously, so form_id is in place before the form
		// reads it at save or submit time.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
				.putString("category_id", draft.getCategory().getC_ID())
				.putString("category_name", draft.getCategory().getC_NAME())
				.putString("form_id", draft.getFormId())
				.commit();
		CategoryFormFragment form = new CategoryFormFragment();
		form.setCategory(draft.getCategory());
		// Null colours make the form use the app's own background and font colours.
		form.setColors(null, null);
		form.setFieldValues(draft.getValues());
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.realtabcontent, form)
				.addToBackStack(null)
				.commit();
	}
}
