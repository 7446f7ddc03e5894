/*
 * Shows one tab's form categories as a searchable list or grid and opens the tapped category in a
 * form screen. onCreate loads the stored root component for the selected tab's form id (or the
 * "_null" key when no tab is set) and keeps only the categories that are in their date window and
 * pass the access check. onCreateView styles the header from the tab's colours. Each onResume
 * builds a fresh adapter over the shared categories list and attaches a search watcher that
 * filters it in place. A tap stores the category in preferences, prunes non-draft products and
 * swaps in a CategoryFormFragment; onStop records the time spent in usage data.
 */
package council.belfast.app.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import council.belfast.app.MCSApplication;
import council.belfast.app.config.AppConfig;
import council.belfast.app.mobileWorker.pojos.ProductsDrafts;
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.pojos.CLIENT_PARAMS;
import council.belfast.app.pojos.ROOT_COMPONENT;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.tabs.Tabs;
import council.belfast.app.utils.AlertDialogHelper;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ContextHelper;
import council.belfast.app.utils.DateUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.ObjectStore;
import council.belfast.app.utils.PlaceholderDrawable;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Callers are expected to call setSelectedTab before the fragment is created, because onCreate
 * reads selectedTab to pick the stored form and the tab's colours.
 */
public class NestedTabsFragment extends android.support.v4.app.ListFragment {

	private Tabs tabs;
	private TEXT_MESSAGES messages;
	private CLIENT_PARAMS clientParams;
	/**
	 * Set in onAttach, which runs before onCreate, so every later lifecycle method can use it as
	 * the context.
	 */
	private android.support.v4.app.FragmentActivity activity;
	private NestedTabsFragment fragment;
	ROOT_COMPONENT rootComponent = new ROOT_COMPONENT();
	private EditText searchField;
	private GridView gridView;
	/**
	 * Public and also set through setSelectedTab. When null, onCreate loads the root component
	 * saved under "_null" and onResume falls back to the list layout.
	 */
	public Tab selectedTab;
	Map<String, String> extraParams = new HashMap<String, String>();
	private String tabName;
	private String formId;
	private static final SparseArray<Double> scaleFactors = new SparseArray<Double>();
	CategoryListAdapter listAdapter;
	CategoryGridAdapter gridAdapter;
	/**
	 * Holds the filtered categories after onCreate. Both adapters use this same list object as
	 * their visible items and filter it in place, so a click position always indexes what is on
	 * screen.
	 */
	private ArrayList<CATEGORY> categories = new ArrayList<CATEGORY>();
	private SharedPreferences prefs;
	/**
	 * Comma-separated row colours from the tab. When present, rows and cells cycle through them by
	 * position.
	 */
	private ArrayList<String> tabColors=new ArrayList<String>();
	private ContextHelper helper;
	private String brandColour;
	/**
	 * Kept so onResume can detach the previous watcher before it attaches a new one. Without this,
	 * several watchers would filter adapters that are no longer shown.
	 */
	private TextWatcher searchWatcher;
	
	public void setSelectedTab(Tab tab) {
		selectedTab = tab;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This local shadows the startTime field and only times onCreate for the log line below.
		// The usage timer in onResume and onStop is not affected.
		long startTime=System.currentTimeMillis();
		fragment = this;
		// activity is already set here because onAttach runs before onCreate.
		helper=new ContextHelper(activity,this);
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		Logger.log(getClass(), "mUserSelectedTab------------>"
				+ selectedTab);
		messages = AppUtils.getTextMessages(activity);
		tabs=AppUtils.getTabs(activity);
		clientParams=AppUtils.getClientParams(activity);
		if(clientParams.getAPPLY_BRAND_COLOUR()!=null&&clientParams.getAPPLY_BRAND_COLOUR().getVALUE()!=null)
		{
		 brandColour=clientParams.getAPPLY_BRAND_COLOUR().getVALUE();
		}
		SharedPreferences tabpreferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// Stored tab tags are read under keys "TAB_TAG0" up to "TAB_TAG"+(size-1). A missing
		// "size" gives 0 and an empty list. The list is only logged.
		ArrayList<String> mTabsTagArray = new ArrayList<String>();
		int size = tabpreferences.getInt("size", 0);
		for (int i = 0; i < size; i++) {
			String current_tag = tabpreferences.getString("TAB_TAG" + i, "");
			mTabsTagArray.add(current_tag);
		}
		SharedPreferences.Editor editor = tabpreferences.edit();
		Logger.log(getClass(), "mTabsTagArray--------->"
				+ mTabsTagArray);
		if (selectedTab == null) {
			for (int i = 0; i < tabs.getTABS().size(); i++) {

			}
			// With no tab, the key is "_" + null. Java string concatenation turns this into
			// "_null", so this reads a root component saved under that suffix.
			rootComponent = (ROOT_COMPONENT) ObjectStore.load(
					ROOT_COMPONENT.class.getSimpleName(), activity,
					"_" + null);
			// With nothing stored, onCreate returns here. categories stays the empty list, so the
			// adapters show no rows and no form id is written to preferences.
			if (rootComponent == null)
				return;
			categories = rootComponent.getFORMS()
					.getCATEGORIES();
			// Clearing "report_id_form_id" lets later screens see that no specific form is active
			// when no tab is selected.
			editor.putString("report_id_form_id", null);
			editor.commit();
		} else {
			Logger.log(getClass(), "mUserSelectedTab------------>"
					+ selectedTab.getF_ID());
			rootComponent = (ROOT_COMPONENT) ObjectStore.load(
					ROOT_COMPONENT.class.getSimpleName(), activity,
					"_" + selectedTab.getF_ID());
			if (rootComponent == null)
				return;
			formId = selectedTab.getF_ID();
			tabName = selectedTab.getTAB_NAME();
			categories = rootComponent.getFORMS()
					.getCATEGORIES();
			// The form id is saved for later screens and also kept in formId. openCategory writes
			// it again under "form_id".
			editor.putString("report_id_form_id", formId);
			editor.commit();
		}
		if(selectedTab!=null&&selectedTab.getTAB_ARRAY_COLOR()!=null)
		{
			// For example, "#FF0000,#00FF00" gives two entries. Positions 0, 2, 4 then get red and
			// 1, 3, 5 get green through position % 2. Spaces around the commas are kept in the
			// entries.
			tabColors.addAll(new ArrayList<>(Arrays.asList(selectedTab.getTAB_ARRAY_COLOR().split(","))));
		}
		
		/*
		 * Filter categories based on effective start date and effective start end date
		 */
		Logger.log(getClass(),"==Original Size=="+categories.size());
		// filterCategories empties the list taken from the root component. It returns a new list,
		// so categories points at the filtered copy from here on.
		categories=filterCategories();	
		Logger.log(getClass(),"Time take in oncreate========="+ (System.currentTimeMillis()-startTime));
		Logger.log(getClass(),"==Filtered Size=="+categories.size());
		
		
	}
	
	/**
	 * This method filters the categories based on effective start date and
	 * effective end date
	 * 
	 */
	private ArrayList<CATEGORY> filterCategories() {
		// A category stays when it lacks either date, or when today falls between its start and
		// end dates, both ends inclusive. For example, start 1 March and end 31 March keep it from
		// 1 to 31 March.
		ArrayList<CATEGORY> tempCategories =  new ArrayList<CATEGORY>();
		for (int i = 0; i < categories.size(); i++) {
			String startDate=categories.get(i).getC_EFS_DATE();
			String endDate=categories.get(i).getC_EFE_DATE();
			// Dates are applied only when both are set. A category with only one of them is kept
			// with no date check.
			if (startDate != null && endDate != null) {
				/* Convert string dates to Timestamp format */
				if (DateUtils.parseDate(startDate) <= (DateUtils.getCurrentDate())
						&& DateUtils.parseDate(endDate) >= (DateUtils.getCurrentDate())) {
					tempCategories.add(categories.get(i));
				}
			} else {
				tempCategories.add(categories.get(i));
			}
		}
		// The access filter runs after the date filter, so it only sees in-window categories.
		tempCategories=AppUtils.filterCategoriesByAccess(tempCategories,activity);	
		// This empties the list object that rootComponent returned. Any other holder of that list
		// will also see it empty.
		categories.clear();
		return tempCategories;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.nested_tabs_layout, container,
				false);
		searchField = (EditText) v.findViewById(R.id.searchField);
		searchField.setVisibility(View.VISIBLE);
		gridView = (GridView) v.findViewById(R.id.gridview);
		TextView title = (TextView) v.findViewById(R.id.home_frag_title);
		ImageView icon = (ImageView) v.findViewById(R.id.header_icon);
		gridView = (GridView) v.findViewById(R.id.gridview);
		LinearLayout headerLayout = (LinearLayout) v.findViewById(R.id.nestedtabs_header);
		icon.setVisibility(View.VISIBLE);
		headerLayout.setVisibility(View.VISIBLE);
		Bundle args = getArguments();
		// The login check runs only when the caller's arguments carry IS_LOGIN_REQUIRED.
		if(args != null && args.getString("IS_LOGIN_REQUIRED") != null ) {
			String isLoginRequired = args.getString("IS_LOGIN_REQUIRED");
			// The alert appears only for "1" (any case) and a user id of 0. Its button just closes
			// the dialog, and the categories are still shown behind it.
			if(isLoginRequired != null && !isLoginRequired.isEmpty() && isLoginRequired.equalsIgnoreCase("1") && UserPrefs.getUserId(activity) == 0 ) {
				TEXT_MESSAGES messages = MCSApplication.textMessages;
				AlertDialogHelper ADHelper = new AlertDialogHelper(activity);
				ADHelper.showDialog(messages.getMESSAGES_VIEW_TITLE(), messages.getCOMMON_ALERT_LOGIN_REQUIRED(), messages.getOK_BUTTON(), loginClickListener);
			}
		}
		// The body and the header both take TAB_BG_COLOR when it is non-empty, and otherwise the
		// app-wide background colour. An unparseable value makes Color.parseColor throw.
		if (selectedTab != null && selectedTab.getTAB_BG_COLOR() != null    && !selectedTab.getTAB_BG_COLOR().isEmpty()) {
			v.findViewById(R.id.home_fragment_layout).setBackgroundColor(
					Color.parseColor(selectedTab.getTAB_BG_COLOR()));
			headerLayout.setBackgroundColor(Color.parseColor(selectedTab.getTAB_BG_COLOR()));
		} else {
			v.findViewById(R.id.home_fragment_layout).setBackgroundColor(
					Color.parseColor(MCSApplication.backgroundColor));
			headerLayout.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
		}
		Logger.log(getClass(),"====Tab text color====="+(selectedTab != null ? selectedTab.getTAB_TEXT_COLOR() : null));
		// The header title and icon tint use HEADER_FONT_IMAGE_COLOR first, then TAB_TEXT_COLOR,
		// then the app default font colour. SRC_ATOP tints only the icon's opaque pixels.
		if (selectedTab != null && selectedTab.getHEADER_FONT_IMAGE_COLOR() != null
				&& !selectedTab.getHEADER_FONT_IMAGE_COLOR().isEmpty()) {
			//setting font & image color to the headerfontcolor
			title.setTextColor(Color.parseColor(selectedTab
					.getHEADER_FONT_IMAGE_COLOR()));
			icon.setColorFilter(Color.parseColor(selectedTab
					.getHEADER_FONT_IMAGE_COLOR()), PorterDuff.Mode.SRC_ATOP);
		      }
		else if (selectedTab != null && selectedTab.getTAB_TEXT_COLOR() != null
				&& !selectedTab.getTAB_TEXT_COLOR().isEmpty()) {
			//setting font & image color to the tabtextcolor
			title.setTextColor(Color.parseColor(selectedTab
					.getTAB_TEXT_COLOR()));
			icon.setColorFilter(Color.parseColor(selectedTab
					.getTAB_TEXT_COLOR()), PorterDuff.Mode.SRC_ATOP);
		} else {
			title.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
			icon.setColorFilter(Color.parseColor(MCSApplication.defaultFontColor),
					PorterDuff.Mode.SRC_ATOP);
		}
		title.setText(tabName);
		
		// The header height is 10% of the screen height. For example, 1920 px gives a 192 px
		// header and a 96 x 96 px icon below.
		double height = getResources().getDisplayMetrics().heightPixels * 0.1;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) height);
		layoutParams.setMargins(0, 0, 0, 1);
		headerLayout.setLayoutParams(layoutParams);
		// The header icon is loaded only when online, a tab is set and its URL is valid. Otherwise
		// the icon is hidden, even though it was made visible above.
		if (AppUtils.isNetworkAvailable(activity) && selectedTab != null && URLUtil.isValidUrl(selectedTab.getHOME_ICON_URL())) {
			com.squareup.picasso.Picasso.with(activity)
					.load(selectedTab.getHOME_ICON_URL())
					.placeholder(getResources().getDrawable(
							R.drawable.loading))
					.error(getResources().getDrawable(
							R.drawable.ic_launcher))
					.resize((int) height / 2,
							(int) height / 2).centerCrop().into(icon);
		} else {
			icon.setVisibility(View.GONE);
		}
		if (searchField != null) {
			searchField.setText("");
			searchField.setPadding(10, 5, 5, 5);
		}

		RelativeLayout homeLayout = (RelativeLayout) v
				.findViewById(R.id.home_fragment_layout);
		LayoutUtils.applyStyle(homeLayout);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}

	/**
	 * Only dismisses the login-required alert. It does not start a login flow.
	 */
	DialogInterface.OnClickListener loginClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (android.support.v4.app.FragmentActivity) activity;
		
	}

	/**
	 * The search field is cleared while the old watcher is still attached. A leftover filter
	 * therefore makes the previous adapter restore the full list into the shared categories list
	 * before the new adapter snapshots it. The old watcher is then removed.
	 */
	@Override
	public void onResume() {
		if (searchField != null) {
			searchField.setText("");
			searchField.removeTextChangedListener(searchWatcher);
		}
		// An empty DISPLAY_VIEW means a list, as does "LIST_VIEW". "GRID_VIEW" selects the grid,
		// and any other value or a missing tab falls back to the list.
		if (selectedTab != null && selectedTab.getDISPLAY_VIEW() != null
				&& (selectedTab.getDISPLAY_VIEW().equalsIgnoreCase("LIST_VIEW") || selectedTab
						.getDISPLAY_VIEW().isEmpty())) {
			// setListAdapter binds the fragment's ListView, and list taps arrive in
			// onListItemClick.
			listAdapter = new CategoryListAdapter();
			setListAdapter(listAdapter);
			searchField.addTextChangedListener(searchWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The query is lowercased with Locale.US. filter lowercases it again and
					// matches it against lowercased category names.
					String text = searchField.getText().toString()
							.toLowerCase(Locale.US);
					listAdapter.filter(text);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		} else if (selectedTab != null && selectedTab.getDISPLAY_VIEW() != null
				&& selectedTab.getDISPLAY_VIEW().equalsIgnoreCase("GRID_VIEW")) {
			// In grid mode the grid is bound through setupGrid. The ListView still gets a
			// background below but has no adapter.
			gridAdapter = new CategoryGridAdapter();
			setupGrid(gridAdapter);
			searchField.addTextChangedListener(searchWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String text = searchField.getText().toString()
							.toLowerCase(Locale.US);
					gridAdapter.filter(text);
					// After filtering, the adapter is attached to the grid again so the grid
					// rebinds its cells from the new item list.
					gridView.setAdapter(gridAdapter);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		} else
		{
			listAdapter = new CategoryListAdapter();
			setListAdapter(listAdapter);
			searchField.addTextChangedListener(searchWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String text = searchField.getText().toString()
							.toLowerCase(Locale.US);
					listAdapter.filter(text);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
		// The ListView background follows the same rule as the body in onCreateView, TAB_BG_COLOR
		// first and then the app background colour.
		if (selectedTab != null && selectedTab.getTAB_BG_COLOR() != null && !selectedTab.getTAB_BG_COLOR().isEmpty()) {
			getListView().setBackgroundColor(Color.parseColor(selectedTab.getTAB_BG_COLOR()));
		} else {
			getListView().setBackgroundColor(
					Color.parseColor(MCSApplication.backgroundColor));
		}
		Logger.log(getClass(),"====onResume====");
		super.onResume();
		// The timer starts only after the view has been set up; onStop() measures active time from
		// here.
		startTime=System.currentTimeMillis();
		// startTime marks the start of this visible period. onStop subtracts it, so each resume
		// and stop pair is recorded as its own session.
		Logger.log(getClass(), "TAP: startTime:"+ startTime);
	}

	/**
	 * Written at the end of onResume and read in onStop. It stays 0 until the first resume.
	 */
	private long startTime;
	@Override
	public void onStop() {
		super.onStop();
		Logger.log(getClass(),"====onStop====");
		Logger.log(getClass(), "TAP: endTime:"+ (System.currentTimeMillis()-startTime));
		// A usage row holds the active milliseconds, the end and start timestamps, type "TAB" and,
		// when a tab is set, its id. For example, resuming at 10000 and stopping at 25000 records
		// active_time 15000.
		ContentValues contentValue=new ContentValues();
		contentValue.put("active_time", System.currentTimeMillis()-startTime);
		contentValue.put("end_ts", System.currentTimeMillis());
		contentValue.put("start_ts", startTime);
		contentValue.put("type", "TAB");
		if(selectedTab!=null){
			contentValue.put("type_pk", selectedTab.getTAB_ID());
		}
		AppUtils.recordUsage(activity, contentValue);	
	}

	/**
	 * Binds the grid, shows it and routes cell taps to openCategory, the same path that list taps
	 * take.
	 */
	private void setupGrid(CategoryGridAdapter adapter) {
		gridView.setAdapter(adapter);
		gridView.setVisibility(View.VISIBLE);
		// A set TAB_BG_COLOR must be a parseable colour here. The grid is set up only when a tab
		// asked for GRID_VIEW, so selectedTab is not null.
		if (selectedTab.getTAB_BG_COLOR() != null && !selectedTab.getTAB_BG_COLOR().isEmpty())
			gridView.setBackgroundColor(Color.parseColor(selectedTab
					.getTAB_BG_COLOR()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
				openCategory(pos, v);

			}

		});
	}

	/**
	 * pos indexes categories, which the adapters filter in place, so the tapped row maps to the
	 * matching entry even while a search is active.
	 */
	private void openCategory(int pos, View v) {
		AppUtils.hideKeyboard(activity, v);
		// The category id and name and the current form id are committed before the form opens, so
		// the form screen can read them from default preferences.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("category_id", categories.get(pos).getC_ID());
		editor.putString("category_name", categories.get(pos).getC_NAME());
		editor.putString("form_id", formId);
		editor.commit();
		// Stored products whose keys lack "draft" are discarded each time a category is opened.
		// Only drafts carry over into the new form.
		removeNonDraftProducts();
		android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		CATEGORY selectedCategory = categories.get(pos);
		CategoryFormFragment categoryFrag = new CategoryFormFragment();
		categoryFrag.setCategory(selectedCategory);
		// The form reuses the tab's background and text colours. This reads selectedTab directly.
		categoryFrag.setColors(
				selectedTab.getTAB_BG_COLOR(),
				selectedTab.getTAB_TEXT_COLOR());
		categoryFrag.setFieldValues(null);
		// Replacing the tab container and adding to the back stack lets Back return here. onResume
		// then runs again and rebuilds the adapter.
		ft.replace(R.id.realtabcontent, categoryFrag);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log(getClass(),"===onActivityResult===");
	}
	
	private void removeNonDraftProducts()
	{
		// Keeps only stored products whose key contains "draft" in the current user's store (saved
		// under "_" + user id) and writes the result back. If nothing, or no product map, is stored
		// for the user, nothing is saved.
		ProductsDrafts products=(ProductsDrafts) ObjectStore.load(ProductsDrafts.class.getSimpleName(), activity,
				"_"+AppUtils.getUserId(activity));
		// Keys are collected first and removed after the loop. Removing entries from the map while
		// iterating over its entry set would throw ConcurrentModificationException.
		ArrayList<String> keysToBeRemoved=new ArrayList<String>();
		if(products!=null && products.getListOfProducts()!=null)
		{
			HashMap originalProducts=products.getListOfProducts();
			// An empty map gives a null iterator, which skips the loop. The empty map is still
			// saved back below.
			Iterator iterator =(originalProducts!=null && originalProducts.size()!=0) ? originalProducts.entrySet().iterator():null;
		    while (iterator!=null&&iterator.hasNext())
		    {
				try {
					Map.Entry pairs = (Map.Entry)iterator.next();
					// The match is case-sensitive and on a substring. "draft_12" stays, while
					// "Draft_12" and "report_12" are removed.
					if(!pairs.getKey().toString().contains("draft"))
					{
						keysToBeRemoved.add(pairs.getKey().toString());
						Logger.log(getClass(),"++++++++++++Key to be removed+++++++++++++++"+pairs.getKey().toString());
					}
		            Logger.log(getClass(),"key::"+ pairs.getKey().toString()+ "::value::"+ URLEncoder.encode(pairs.getValue().toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		     
			 }
		    for(int i=0;i<keysToBeRemoved.size();i++)
		    {
		    	originalProducts.remove(keysToBeRemoved.get(i));
		    }
		    Logger.log(getClass(), "===Size of list==="+originalProducts.size());
		    Logger.log(getClass(), "====after removing size of listofreports===="+ originalProducts.size());
		    products.setListOfProducts(originalProducts);
		    // The pruned map is saved under the same "_" + user id key it was loaded from,
		    // replacing the stored products.
		    boolean isSerialized = ObjectStore.save(products,activity, "_"+AppUtils.getUserId(activity));
		    Logger.log(getClass(), "isSerialized:" + isSerialized);
		}
	}

	/**
	 * Taps in list mode go to the same openCategory path as grid cells.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		openCategory(position, v);
	}

	/**
	 * Caches a row's child views in the view's tag so recycled rows skip findViewById. The grid
	 * also fills border and leaves description unset.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
		LinearLayout container;
		LinearLayout border;
	}

	/**
	 * items is the fragment's categories list itself, not a copy, so filter changes what
	 * openCategory indexes. allItems is a snapshot taken when the adapter is built.
	 */
	class CategoryListAdapter extends BaseAdapter {

		private List<CATEGORY> items = null;
		LayoutInflater inflater = LayoutInflater.from(activity);
		ViewHolder holder;
		PlaceholderDrawable placeholder = new PlaceholderDrawable(activity,
				R.drawable.ic_launcher);
		private ArrayList<CATEGORY> allItems;

		CategoryListAdapter() {
			items = categories;
			allItems = new ArrayList<CATEGORY>();
			allItems.addAll(items);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Rows are looked up by position in categories, not through getItem or getItemId, which
		 * return fixed placeholders.
		 */
		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// A new row inflates its layout and stores a holder in its tag. A recycled row reuses
			// the holder, so each branch below must set every colour it depends on.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.login_options_item_layout, parent, false);
				holder.title = (TextView) convertView
						.findViewById(R.id.textTitleHomeListItem);
				holder.description = (TextView) convertView
						.findViewById(R.id.textContentHomeListItem);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.imageHomeListItem);
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.list_item_parent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LayoutUtils.applyStyle(holder.container);
			// Row colouring has three cases. Cycled tab colours need TAB_TEXT_COLOR for text and
			// icon. Otherwise the tab's background and text colours are used. Failing both, only
			// the text and icon take the app item colour, and the background is left to the layout
			// style.
			if (tabColors.size()>0&&selectedTab.getTAB_TEXT_COLOR() != null) {
				// For example, with three colours, position 7 gives index 7 % 3 = 1, the second
				// colour.
				int index=position%tabColors.size();
				holder.container
				.setBackgroundColor(Color.parseColor(tabColors.get(index)));
				holder.icon.setColorFilter(Color.parseColor(selectedTab.getTAB_TEXT_COLOR()),PorterDuff.Mode.SRC_ATOP);
				holder.title.setTextColor(Color.parseColor(selectedTab.getTAB_TEXT_COLOR()));
				holder.description.setTextColor(Color.parseColor(selectedTab.getTAB_TEXT_COLOR()));
			}
			else if (selectedTab.getTAB_TEXT_COLOR() != null&& selectedTab.getTAB_BG_COLOR()!=null && !selectedTab.getTAB_BG_COLOR().isEmpty()) {
				holder.container
						.setBackgroundColor(Color.parseColor(selectedTab
								.getTAB_BG_COLOR()));
				holder.title.setTextColor(Color.parseColor(selectedTab
						.getTAB_TEXT_COLOR()));
				holder.description.setTextColor(Color.parseColor(selectedTab
						.getTAB_TEXT_COLOR()));
				holder.icon.setColorFilter(Color.parseColor(selectedTab
						.getTAB_TEXT_COLOR()), PorterDuff.Mode.SRC_ATOP);

			} else {
				holder.icon.setColorFilter(Color.parseColor(MCSApplication.itemTextColor),
						PorterDuff.Mode.SRC_ATOP);
				holder.title.setTextColor(Color.parseColor(MCSApplication.itemTextColor));
				holder.description.setTextColor(Color.parseColor(MCSApplication.itemTextColor));
				holder.icon.setColorFilter(Color.parseColor(MCSApplication.itemTextColor),
						PorterDuff.Mode.SRC_ATOP);
			}
			holder.title.setText(items.get(position).getC_NAME());
			// Descriptions are shown only when SHOW_DESC equals "1". Any other value hides the
			// description view.
			if (selectedTab != null&&!selectedTab.getSHOW_DESC().isEmpty()
					&& selectedTab.getSHOW_DESC().equalsIgnoreCase("1")) {
				holder.description.setText(items.get(position)
						.getC_DESCRIPTION());
			} else {
				holder.description.setVisibility(View.GONE);
			}
			// Display Icon
			if (selectedTab != null && selectedTab.getSHOW_ICON()!=null
					&& selectedTab.getSHOW_ICON().equalsIgnoreCase("1")&& URLUtil.isValidUrl(items.get(position)
							.getC_IMAGE_URL())) {
				// The category image is shown only when SHOW_ICON is "1" and the URL is valid.
				// Picasso fits and crops it to the list item dimensions.
				holder.icon.setVisibility(View.VISIBLE);
				com.squareup.picasso.Picasso.with(activity)
						.load(items.get(position)
								.getC_IMAGE_URL())
						.placeholder(getResources().getDrawable(
								R.drawable.loading))
						.error(getResources().getDrawable(
								R.drawable.ic_launcher))
						.centerCrop()
						.resize((int) getResources().getDimension(
								R.dimen.list_item_image_height),
								(int) getResources().getDimension(
										R.dimen.list_item_image_width))
						.into(holder.icon);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * An empty query restores every snapshot item. Any other query keeps the names containing
		 * it, so "park" keeps "Car Parking" but not "Parks Office" once both are lowercased.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase();
			// Clearing items also empties the fragment's categories list, because both names refer
			// to the same object.
			items.clear();
			if (charText.length() == 0) {
				items.addAll(allItems);
			} else {
				for (CATEGORY category : allItems) {
					if (category.getC_NAME().toLowerCase()
							.contains(charText)) {
						items.add(category);
					}
				}
			}
			notifyDataSetChanged();
		}

	}
	
	/**
	 * Works like the list adapter, with the same shared items list and allItems snapshot, but lays
	 * out fixed-size cells two across.
	 */
	class CategoryGridAdapter extends BaseAdapter {

		private List<CATEGORY> items = null;
		LayoutInflater inflater = LayoutInflater.from(activity);
		private ArrayList<CATEGORY> allItems;

		ViewHolder holder;

		CategoryGridAdapter() {
			items = categories;
			allItems = new ArrayList<CATEGORY>();
			allItems.addAll(items);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_layout,
						parent, false);
				holder = new ViewHolder();
				holder.border = (LinearLayout) convertView
						.findViewById(R.id.border_layout);
				holder.title = (TextView) convertView
						.findViewById(R.id.textTitleHomeListItem);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.imageHomeListItem);
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.grid_layout_parent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LayoutUtils.applyStyle(holder.container);
			
			// Each cell is sized from the screen. The width is half the screen minus 2 px. The
			// height is one fifth of 80% of the screen after the status and navigation bars are
			// taken off.
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int winwidth = metrics.widthPixels;
			int winheight = metrics.heightPixels;
			int barHeight = AppUtils.getStatusBarHeight(activity);
			int num_cols = 2;
			int num_rows = 5;
			int padding = 1;

			int width = (winwidth / num_cols) - 2;
			int height = (int) (metrics.heightPixels - (metrics.heightPixels * .20));
			height = height
					- (AppUtils.getNavigationBarHeight(activity) + barHeight);
			// For example, 1080 x 1920 with a 63 px status bar and a 126 px navigation bar gives
			// width 538. The height works out as 1920 - 384 = 1536, then 1536 - 189 = 1347, then
			// 1347 / 5 = 269 by integer division.
			height = height / num_rows;

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					width, height);
			lp.setMargins(padding, padding, padding, padding);
			holder.container.setLayoutParams(lp);
			holder.icon.setVisibility(View.VISIBLE);

			// This uses the same cycled-colour rule as the list, without a description. If neither
			// the header colour nor the text colour applies, the second case leaves the cell's
			// colours as they were.
			if (tabColors.size()>0&&selectedTab.getTAB_TEXT_COLOR() != null) {
				int index=position%tabColors.size();
				holder.container
				.setBackgroundColor(Color.parseColor(tabColors.get(index)));
				holder.icon.setColorFilter(Color.parseColor(selectedTab.getTAB_TEXT_COLOR()),PorterDuff.Mode.SRC_ATOP);
				holder.title.setTextColor(Color.parseColor(selectedTab.getTAB_TEXT_COLOR()));
			}
			else if (selectedTab.getTAB_TEXT_COLOR() != null&& selectedTab.getTAB_BG_COLOR()!=null && !selectedTab.getTAB_BG_COLOR().isEmpty())
			{
				// In the tab-colour case, HEADER_FONT_IMAGE_COLOR is preferred over TAB_TEXT_COLOR
				// for the cell's title and icon.
				if (selectedTab.getHEADER_FONT_IMAGE_COLOR() != null&& !selectedTab.getHEADER_FONT_IMAGE_COLOR().isEmpty()) {
					holder.container.setBackgroundColor(Color
							.parseColor(selectedTab.getTAB_BG_COLOR()));
					holder.icon.setColorFilter(Color
							.parseColor(selectedTab.getHEADER_FONT_IMAGE_COLOR()),
							PorterDuff.Mode.SRC_ATOP);
					holder.title.setTextColor(Color
							.parseColor(selectedTab.getHEADER_FONT_IMAGE_COLOR()));
				}
				else if (selectedTab.getTAB_TEXT_COLOR() != null
						&& !selectedTab.getTAB_TEXT_COLOR().isEmpty()) {
					holder.container.setBackgroundColor(Color.parseColor(selectedTab.getTAB_BG_COLOR()));
					holder.icon.setColorFilter(Color
							.parseColor(selectedTab.getTAB_TEXT_COLOR()),
							PorterDuff.Mode.SRC_ATOP);
					holder.title.setTextColor(Color
							.parseColor(selectedTab.getTAB_TEXT_COLOR()));
				}
			} else {
				holder.icon.setColorFilter(Color.parseColor(MCSApplication.itemTextColor),
						PorterDuff.Mode.SRC_ATOP);
				holder.title.setTextColor(Color.parseColor(MCSApplication.itemTextColor));
			}

			// Cells with an image get a picture of width/3 by height/2, for example 179 x 134 px
			// in a 538 x 269 cell.
			holder.title.setText(items.get(position).getC_NAME());
			// Display Icon
			if (selectedTab != null && selectedTab.getSHOW_ICON()!=null
					&& selectedTab.getSHOW_ICON().equalsIgnoreCase("1")
					&& URLUtil.isValidUrl(items.get(position)
							.getC_IMAGE_URL())) {
				holder.icon.setVisibility(View.VISIBLE);
				com.squareup.picasso.Picasso.with(activity)
						.load(items.get(position)
								.getC_IMAGE_URL())
						.placeholder(getResources().getDrawable(
								R.drawable.loading))
						.error(getResources().getDrawable(
								R.drawable.ic_launcher))
						.resize((width / 3), (height / 2)).centerCrop()
						.into(holder.icon);
				
				int text_length=items.get(position).getC_NAME().length();

				// Tablets and TV-density screens always use 20 sp. Otherwise, 21–39 characters
				// give 11, 15–20 give 14, and up to 14 give 18. A name of 40+ characters keeps
				// whatever size the reused cell already had.
				if(AppConfig.isTablet||activity.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_TV){
					holder.title.setTextSize(20);
				}else{
					if(text_length > 20 && text_length < 40){
						holder.title.setTextSize(11);
					}else if(text_length > 14 && text_length <= 20){
						holder.title.setTextSize(14);
					}else if(text_length <= 14){
						holder.title.setTextSize(18);
					}
				}

			} else {
				// Without an image, the icon is hidden and the title fills the whole cell across
				// several lines. This layout change stays on the holder when the view is recycled.
				LinearLayout.LayoutParams mLparam;
				holder.title.setSingleLine(false);
				holder.icon.setVisibility(View.GONE);
				mLparam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				holder.title.setLayoutParams(mLparam);
			}

			return convertView;
		}

		/**
		 * Same matching as the list adapter's filter. The grid watcher attaches the adapter again
		 * after calling this.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase();
			items.clear();
			if (charText.length() == 0) {
				items.addAll(allItems);
			} else {
				for (CATEGORY category : allItems) {
					if (category.getC_NAME().toLowerCase()
							.contains(charText)) {
						items.add(category);
					}
				}
			}
			notifyDataSetChanged();
		}
	}
}
