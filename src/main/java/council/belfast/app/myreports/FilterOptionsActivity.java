/*
 * Builds a report filter screen from the stored form definition and returns the user's choices to
 * the caller. onCreate flattens the incoming "Data" map into comma-joined strings and passes them,
 * with each page of the REPORT_FILTER category, to FilterViewFactory, which builds the views and
 * reports clicks back here. Tapping a filter field opens a multi-choice dialog of distinct values
 * from the local database, and Done records the ticked values and shows them in the field. The
 * "iFilter" button returns selectedFilters under "Data" with FILTER_RESULT, and "iPopView" closes
 * without setting a result.
 */
package council.belfast.app.myreports;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import council.belfast.app.CustomEditText;
import council.belfast.app.CustomButton;
import council.belfast.app.MCSApplication;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.fragments.FilterViewFactory;
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.pojos.PAGE;
import council.belfast.app.pojos.ROOT_COMPONENT;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterOptionsActivity extends FragmentActivity implements FilterViewFactory.ButtonClickListener, FilterViewFactory.ItemClickListener {

	private FilterViewFactory filterViewFactory;
	/**
	 * Static, so the list is shared by every instance of this activity; onCreate only appends to
	 * it.
	 */
	private static ArrayList<PAGE> pages = new ArrayList<PAGE>();
	private ArrayList<View> views = new ArrayList<View>();
	private CATEGORY category = null;
	/**
	 * Holds only fields confirmed with Done on this screen, keyed by field code. This map is what
	 * the iFilter button returns.
	 */
	HashMap<String, ArrayList<String>> selectedFilters = new HashMap<String, ArrayList<String>>();
	private Tab tab;
	private DatabaseHelper database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filter_options);
		tab = (Tab) getIntent().getSerializableExtra("SELECTED_TAB");
		filterViewFactory = new FilterViewFactory(this, this);
		RelativeLayout pageLayout = (RelativeLayout) findViewById(R.id.parent_layout );
		
		HashMap<String, String> filterData = new HashMap<String, String>();// comma-joined selected values per filter code
		// For example, {"STATUS": ["Open", "Closed"]} becomes "STATUS" -> "Open,Closed", and an
		// empty list becomes "".
		if (getIntent() != null && getIntent().getSerializableExtra("Data") != null) {
			HashMap<String, ArrayList<String>> receivedFilters = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("Data");
			for (Map.Entry<String, ArrayList<String>> entry : receivedFilters.entrySet())
			{
				ArrayList<String> keyValue = entry.getValue();
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < keyValue.size(); i++) {
					buffer.append(keyValue.get(i)+",");
				}
				String s = buffer.toString();
				if(s.endsWith(",")){
					s = s.substring(0, s.length()-1);
				}
				filterData.put(entry.getKey().toString(), s);
				System.out.println(entry.getKey() + " = " + entry.getValue());
			}
		}

		String formsName = AppUtils.getAppConfig(this).getForms().getAPPLICATION_FORMS();
		// Loads the form definition saved under the class's simple name with the suffix "_" plus
		// the configured forms name.
		ROOT_COMPONENT rootComponent = (ROOT_COMPONENT) ObjectStore.load(ROOT_COMPONENT.class.getSimpleName(), this,
				"_" + formsName);

		// Takes the first category whose code is REPORT_FILTER, ignoring case. If there is none,
		// no filter pages are added.
		for (int ii = 0; ii < rootComponent.getFORMS().getCATEGORIES().size(); ii++) {
			if (rootComponent.getFORMS().getCATEGORIES().get(ii).getC_CODE().equalsIgnoreCase("REPORT_FILTER")) {
				category = rootComponent.getFORMS().getCATEGORIES().get(ii);
				break;
			}

		}
		if (category != null) {

			for (int j = 0; j < category.getPAGES().size(); j++) {
				pages.add(category.getPAGES().get(j));

				pageLayout.addView(filterViewFactory.createPageView(category.getPAGES().get(j),
						category.getPAGES().get(j).getP_NAME(), filterData, tab));
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onButtonClicked(View view) {
		if (view instanceof CustomButton) {
			Logger.log(getClass(), "Button Clicked: " + ((CustomButton) view).getB_CODE());
			CustomButton button = (CustomButton) view;
			
			// Action codes are compared ignoring case. Any other action code does nothing.
			if (button != null && button.getB_ACTION_CODE().equalsIgnoreCase("iFilter")) {
				Intent returnIntent = new Intent();
				// Fields the user never confirmed with Done are absent from this map, even if they
				// arrived in the launch "Data".
				returnIntent.putExtra("Data", selectedFilters);
				setResult(MyReportsActivity.FILTER_RESULT, returnIntent);
				finish();
			} else if (button != null && button.getB_ACTION_CODE().equalsIgnoreCase("iPopView")) {
				finish();
			}
		} else if (view instanceof CustomEditText) {

			Logger.log(getClass(), "edit text Clicked: " + ((CustomEditText) view).getI_CODE());
			final CustomEditText editText = (CustomEditText) view;

			database = DatabaseHelper.getInstance(this);
			SQLiteDatabase db = database.getDatabase();

			// Asks for distinct values of the column named by the field's I_CODE and reads them
			// back under that same name. Null values are skipped below.
			Cursor cursor = database.query(db, "distinct(" + editText.getI_CODE() + ")");

			final ArrayList<String> filterOptions = new ArrayList<String>();
			if (cursor.moveToFirst()) {
				do {
					String indicatorCode = cursor.getString(cursor.getColumnIndex(editText.getI_CODE()));
					Logger.log(getClass(), "Filter Options:" + indicatorCode);

					if (indicatorCode != null) {
						filterOptions.add(indicatorCode);
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
			// The values are already copied into filterOptions, so the cursor and database can be
			// closed before the dialog opens.
			db.close();

			final Dialog listDialog = new Dialog(FilterOptionsActivity.this);

			// setting style for dialog
			listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			listDialog.setContentView(R.layout.list_search_layout);
			listDialog.setTitle(editText.getI_NAME());
			final ListView listView = (ListView) listDialog.findViewById(R.id.listview);
			final EditText searchText = (EditText) listDialog.findViewById(R.id.et_hint);
			RelativeLayout headerlayout = (RelativeLayout) listDialog.findViewById(R.id.header_layout);
			if(tab.getTAB_BG_COLOR() != null && !tab.getTAB_BG_COLOR().isEmpty()){
				headerlayout.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
			}
			
			TextView dialogHeaderTitle = (TextView) listDialog.findViewById(R.id.sort_title);
			dialogHeaderTitle.setVisibility(View.VISIBLE);
			dialogHeaderTitle.setText(editText.getI_NAME());
			if(tab.getHEADER_FONT_IMAGE_COLOR() != null && !tab.getHEADER_FONT_IMAGE_COLOR().isEmpty()){
				dialogHeaderTitle.setTextColor(Color.parseColor(tab.getHEADER_FONT_IMAGE_COLOR()));
			}
			searchText.setVisibility(View.GONE);
			listDialog.setCancelable(true);
			listDialog.setCanceledOnTouchOutside(true);
			// setting adapter to ListView
			listView.setAdapter(
					new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, filterOptions));

			// select options
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			Button doneBtn = (Button) listDialog.findViewById(R.id.btn_done);
			doneBtn.setVisibility(View.VISIBLE);
			doneBtn.setText(MCSApplication.textMessages.getDONE_BUTTON());
			doneBtn.setTextColor(Color.WHITE);

			HashMap<String, ArrayList<String>> receivedFilters = new HashMap<String, ArrayList<String>>();
			// Ticks come from selectedFilters for a field already chosen here (Done), else from the
			// launch "Data" extra.
			if (getIntent() != null && getIntent().getSerializableExtra("Data") != null) {
				receivedFilters = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("Data");
				ArrayList<String> selectedData = selectedFilters.containsKey(editText.getI_CODE()) ? selectedFilters.get(editText.getI_CODE()) : receivedFilters.get(editText.getI_CODE());
				// Index j in filterOptions is also the list position, because the adapter was
				// built from the same list in the same order.
				for (int j = 0; j < filterOptions.size(); j++) {

					if (selectedData != null && selectedData.contains(filterOptions.get(j))) {
						listView.setItemChecked(j, true);
					}
				}
			}

			doneBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ArrayList<String> valuesListSelected = new ArrayList<String>();
					StringBuffer stringBuffer = new StringBuffer();

					SparseBooleanArray checked = listView.getCheckedItemPositions();

					for (int i = 0; i < filterOptions.size(); i++) {
						// Positions that were never touched read as false.
						if (checked.get(i)) {

							valuesListSelected.add(filterOptions.get(i));

						}
					}

					if(selectedFilters.containsKey(editText.getI_CODE())){
						selectedFilters.remove(editText.getI_CODE());
					}
					
					// An empty list is stored as well, so a field whose ticks were all cleared is
					// returned with no values, not left out.
					selectedFilters.put(editText.getI_CODE(), valuesListSelected);
					// The field shows its own chosen values joined by commas, e.g. "Open,Closed".
					for (int i = 0; i < valuesListSelected.size(); i++) {
						stringBuffer.append(valuesListSelected.get(i) + ",");
					}
					String enteredFilters = stringBuffer.toString();
					if (enteredFilters.endsWith(",")) {
						enteredFilters = enteredFilters.substring(0, enteredFilters.length() - 1);
					}
					
					// Removes every "null" substring from the shown text; for example, "Open,null"
					// becomes "Open,".
					enteredFilters = enteredFilters.replace("null", "");
					editText.setText(enteredFilters);

					listDialog.dismiss();

				}
			});

			listDialog.show();
		}

	}
}
