/*
 * Shows the child tabs of one parent Tab as a list or a grid and opens the matching screen when
 * one is tapped. setTab supplies the parent before the fragment is shown, and onAttach keeps the
 * host activity that every other method uses. onCreateView loads the cached client parameters and
 * tab tree, keeps only the children of the parent in the shared tabs list, and styles the header.
 * onResume then binds that list to either TabListAdapter or TabGridAdapter. A tap, by list or by
 * grid, reaches openTab with a position into the same list. openTab branches on the tab's
 * URL_TYPE, and most branches replace the realtabcontent container and add the change to the back
 * stack, while the rest start activities or intents. onStop records how long the screen was
 * visible.
 */
package council.belfast.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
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

import com.squareup.picasso.Picasso;

import council.belfast.app.MCSApplication;
import council.belfast.app.config.AppConfig;
import council.belfast.app.config.AppState;
import council.belfast.app.mobileWorker.CheckInFragmentActivity;
import council.belfast.app.mobileWorker.ExpressWorkerActivity;
import council.belfast.app.mobileWorker.LoneWorkerOptions;
import council.belfast.app.mobileWorker.MWHomeFragmentActivity;
import council.belfast.app.mobileWorker.MobileManagerActivity;
import council.belfast.app.myreports.MyReportsActivity;
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.pojos.CLIENT_PARAMS;
import council.belfast.app.pojos.COUNCIL;
import council.belfast.app.pojos.DraftReportData;
import council.belfast.app.pojos.ROOT_COMPONENT;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.safetyapp.AlarmFragment;
import council.belfast.app.safetyapp.FriendsFragment;
import council.belfast.app.safetyapp.QrScanFragment;
import council.belfast.app.safetyapp.SosAlertFragment;
import council.belfast.app.safetyapp.TabListFragment;
import council.belfast.app.tabs.Tab;
import council.belfast.app.tabs.Tabs;
import council.belfast.app.utils.AlertDialogHelper;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.DateUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.ObjectStore;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ListFragment, so list taps arrive through onListItemClick, while the grid gets its own
 * listener in showGridView; both routes end in openTab with the same position.
 */
public class HomeTabFragment extends ListFragment {
	private CLIENT_PARAMS clientParams;
	private GridView gridView;
	/**
	 * Display settings copied from the parent tab in onCreateView; they stay null when no parent
	 * tab was set, and each is compared with string codes such as "1" or "GRID_VIEW".
	 */
	private String displayView, showDesc, showIcon, tabTextColor, tabBgColor, headerFontColor, gridBgColor;
	/**
	 * Set in onResume and read in onStop to measure one visible period.
	 */
	private long startTime;
	/**
	 * Parent tab supplied through setTab before the fragment is added; its TAB_ID selects which
	 * tabs are shown as children.
	 */
	Tab tab;
	/**
	 * Children of the parent tab in display order; getCount of both adapters returns its size, and
	 * openTab indexes it directly with the tapped position.
	 */
	ArrayList<Tab> tabs = new ArrayList<Tab>();
	TEXT_MESSAGES messages;
	/**
	 * Host activity stored in onAttach, which runs before onCreateView, so every later method can
	 * use it for preferences, dialogs and fragment transactions.
	 */
	FragmentActivity activity;
	private String brandColour;
	/**
	 * Colour palette taken from the parent's comma-separated TAB_ARRAY_COLOR; when it has entries
	 * and a text colour is set, both adapters colour the rows by cycling through it.
	 */
	private ArrayList<String> tabColors = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declares that this fragment takes part in the options menu of its host.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nested_tabs_layout, container,
				false);
		// The instance survives on the back stack while its view is destroyed, so onCreateView can
		// run again when the user comes back; clearing first stops the children from being added
		// twice.
		tabs.clear();
		// The client parameters are read from the object store under the simple class name as key,
		// with no suffix.
		clientParams = (CLIENT_PARAMS) ObjectStore.load(CLIENT_PARAMS.class
				.getSimpleName(), activity, null);
		if (clientParams.getAPPLY_BRAND_COLOUR() != null) {
			 brandColour = clientParams.getAPPLY_BRAND_COLOUR().getVALUE();

		}
		// The complete tab tree is cached under the Tabs simple class name; AppUtils.filterTabs
		// then reduces it before children are matched to the parent.
		Tabs allTabs = (Tabs) ObjectStore
				.load(Tabs.class.getSimpleName(), activity, null);
		messages = AppUtils.getTextMessages(activity);
		Logger.log(getClass(), " Total TABS Size " + allTabs.getTABS().size());
		ArrayList<Tab> tempTabs = AppUtils.filterTabs(allTabs, activity);
		Logger.log(getClass(), " Filtered TABS Size " + tempTabs.size());
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			// Header height is one tenth of the screen height, e.g. 1920 px gives 192; the header
			// icon is resized to half of that, 96 by 96.
			int iconHeight = (int) (displaymetrics.heightPixels * 0.1);
		TextView headerTextView = (TextView) view.findViewById(R.id.home_frag_title);
		ImageView headerIcon = (ImageView) view.findViewById(R.id.header_icon);
		EditText searchField = (EditText) view.findViewById(R.id.searchField);
		gridView = (GridView) view.findViewById(R.id.gridview);
		if (tab != null) {
			displayView = tab.getDISPLAY_VIEW();
			showDesc = tab.getSHOW_DESC();
			showIcon = tab.getSHOW_ICON();
			tabTextColor = tab.getTAB_TEXT_COLOR();
			tabBgColor = tab.getTAB_BG_COLOR();
			headerFontColor = tab.getHEADER_FONT_IMAGE_COLOR();
			String loginRequired = tab.getLOGIN_REQUIRED();

			// For a login-only tab with user id 0, the alert is shown and null is returned, so the
			// fragment has no view. Everything below, including building the child list, is
			// skipped, and onResume() builds no list.
			if(loginRequired != null && !loginRequired.isEmpty() && loginRequired.equalsIgnoreCase("1") && UserPrefs.getUserId(activity) == 0)
			{
				new AlertDialogHelper(activity).showDialog(messages.getMESSAGES_VIEW_TITLE(), messages.getCOMMON_ALERT_LOGIN_REQUIRED(), messages.getOK_BUTTON(),loginRequiredListener);
				return null;	
			}
			
			Logger.log(getClass(), "##### Header and Font Color#######" + tab.getHEADER_FONT_IMAGE_COLOR());
			Logger.log(getClass(), "=====Display View=======" + displayView);
			Logger.log(getClass(), "=====Show Description======" + showDesc);
			// Splitting on commas keeps each entry as written, so "#FF0000,#00FF00" gives two
			// entries and any spaces around them stay part of the strings passed to
			// Color.parseColor.
			if (tab.getTAB_ARRAY_COLOR() != null) {
				tabColors.addAll(new ArrayList<String>(Arrays.asList(tab
						.getTAB_ARRAY_COLOR().split(","))));
				Logger.log(getClass(),
						"Array of Colors:" + tab.getTAB_ARRAY_COLOR());
				Logger.log(getClass(),
						"size of Colors array:" + tabColors.size());
			}
			 if (tab.getTAB_BG_COLOR() != null) {
			 gridBgColor = tab.getTAB_BG_COLOR();
			 } 
			headerTextView.setText( tab.getTAB_NAME());
			// The header icon is loaded only when the network is up and ICON_URL is a valid URL;
			// Picasso shows the loading drawable meanwhile and the launcher icon if the load
			// fails.
			if (AppUtils.isNetworkAvailable(activity) && URLUtil.isValidUrl(tab.getICON_URL())) {
				Picasso.with(activity)
						.load(tab.getICON_URL())
						.placeholder(
								getResources().getDrawable(
										R.drawable.loading))
						.error(getResources().getDrawable(R.drawable.ic_launcher))
						.resize(iconHeight/2,iconHeight/2).centerCrop()
						.into(headerIcon);
			} else {
				headerIcon.setVisibility(View.GONE);
			}
		}

		// Each cached tab is kept only when its PARENT_TAB_ID matches the parent's TAB_ID ignoring
		// case, so the order of the children follows the order returned by filterTabs.
		for (int j = 0; j < tempTabs.size(); j++) {
			Logger.log(getClass(), "Parent ID:" + tab.getTAB_ID());
			Logger.log(getClass(), "Child ID:" + tempTabs.get(j).getPARENT_TAB_ID());
			Logger.log(getClass(), "Child Tab Name:" + tempTabs.get(j).getTAB_NAME());
			if (tab != null && tempTabs.get(j).getPARENT_TAB_ID() != null &&
					tab.getTAB_ID().equalsIgnoreCase(tempTabs.get(j).getPARENT_TAB_ID())) {
				Tab myTab = tempTabs.get(j);
				
				if(myTab != null)
				{
					// A tab with C_CODE USER_DETAILS is dropped while the user id is 0, so it is
					// never listed for a user who is not logged in.
					if (myTab != null && myTab.getC_CODE() != null && myTab.getC_CODE().equals("USER_DETAILS"))
					{
						if(UserPrefs.getUserId(activity) == 0)
							myTab = null;
					}
					
					if(myTab != null)
						tabs.add(myTab);
			}
			}
		}		

		Logger.log(getClass(), "===========view height====" + view.getLayoutParams().height);
		LinearLayout headerLayout = (LinearLayout) view.findViewById(R.id.nestedtabs_header);
		headerIcon.setVisibility(View.VISIBLE);
		headerLayout.setVisibility(View.VISIBLE);
		// Color.parseColor throws IllegalArgumentException on text it cannot read, so configured
		// colours must be in a form it accepts, such as "#RRGGBB"; the application-wide background
		// is used when the tab gives none.
		if (tabBgColor != null && !tabBgColor.isEmpty()) {
			view.findViewById(R.id.home_fragment_layout).setBackgroundColor(Color.parseColor(tabBgColor));
			gridView.setBackgroundColor(Color.parseColor(tabBgColor));
			headerLayout.setBackgroundColor(Color.parseColor(tabBgColor));
		} 
		else 
		{
			gridView.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
			view.findViewById(R.id.home_fragment_layout).setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
			headerLayout.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
		}
		// The header colour is chosen in order: HEADER_FONT_IMAGE_COLOR, then TAB_TEXT_COLOR, then
		// white; SRC_ATOP tints the icon in the same colour as the title.
		if (headerFontColor != null && !headerFontColor.isEmpty()) {
			headerTextView.setTextColor(Color.parseColor(headerFontColor));
			headerIcon.setColorFilter(
					Color.parseColor(headerFontColor),
					PorterDuff.Mode.SRC_ATOP);
		} else if (tabTextColor != null && !tabTextColor.isEmpty()) {
			headerTextView.setTextColor(Color.parseColor(tabTextColor));
			headerIcon.setColorFilter(
					Color.parseColor(tabTextColor), PorterDuff.Mode.SRC_ATOP);
		} else {

			 headerTextView.setTextColor(Color.WHITE);
			 headerIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		}
			// The header takes the full width and the height computed from the screen, with a
			// one-pixel bottom margin.
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconHeight);

			relativeLayoutParams.setMargins(0,0,0,1);
			headerLayout.setLayoutParams(relativeLayoutParams);
			
			LayoutUtils.applyStyle((RelativeLayout)view.findViewById(R.id.home_fragment_layout));
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Start of the visible period that onStop() logs as usage.
		startTime = System.currentTimeMillis();
		// No view exists when onCreateView returned null, and getListView would then fail, so
		// nothing is bound.
		if (getView() == null)
			return;
		Logger.log(getClass(), tabs.size() + "");
		Logger.log(getClass(), displayView + "");
		// Only "GRID_VIEW", ignoring case, gives the grid; "LIST_VIEW", an empty value, null and
		// any other value all hide the grid and bind the list adapter.
		if (displayView != null && (displayView.equalsIgnoreCase("LIST_VIEW") || displayView.isEmpty())) {
			gridView.setVisibility(View.GONE);
			setListAdapter(new TabListAdapter());
		} else if (displayView != null
				&& displayView.equalsIgnoreCase("GRID_VIEW")) {
			showGridView();
		} else {
			gridView.setVisibility(View.GONE);
			setListAdapter(new TabListAdapter());
		}
		// getListView requires the inflated layout to contain a ListView with the id
		// android.R.id.list, as ListFragment expects.
		if(tabBgColor!=null && !tabBgColor.isEmpty())
		{
			getListView().setBackgroundColor(Color.parseColor(tabBgColor));
		}
		else{
			getListView().setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
		}
		
		
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log(getClass(), "==onStop==");
		// Records one usage row per visible period. active_time is now minus the start stored in
		// onResume(), e.g. a start of 1,000 and an end of 61,000 give 60,000 ms. type_pk is added only
		// when a parent tab was set.
		ContentValues values = new ContentValues();
		// System.currentTimeMillis is called separately for active_time and end_ts, so the two may
		// differ by a millisecond.
		values.put("active_time", System.currentTimeMillis()
				- startTime);
		values.put("end_ts", System.currentTimeMillis());
		values.put("start_ts", startTime);
		values.put("type", "TAB");
		if (tab != null) {
			values.put("type_pk", tab.getTAB_ID());
		}
		AppUtils.recordUsage(activity, values);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		Logger.log(getClass(), "==onDestroyView==");
	}

	/**
	 * A new adapter and listener are set on every onResume, so the grid always reflects the
	 * current contents of tabs.
	 */
	private void showGridView() {
		Logger.log(getClass(), "====Grid View is Created====");
		gridView.setAdapter(new TabGridAdapter());
		gridView.setVisibility(View.VISIBLE);
		if (gridBgColor != null && !gridBgColor.isEmpty()) {
			gridView.setBackgroundColor(Color.parseColor(gridBgColor));
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openTab(position);
			}
		});
	}

	/**
	 * position indexes tabs directly because both adapters report tabs.size() and return no items
	 * of their own.
	 */
	private void openTab(int position) {
		Tab selectedTab = tabs.get(position);
		Logger.debug(getClass(), " Selected Tab URL :: " + selectedTab.getURL_TYPE());
		// Check Login Required or Not
		if(selectedTab!=null && selectedTab.getLOGIN_REQUIRED()!=null && selectedTab.getLOGIN_REQUIRED().equals("1") && UserPrefs.getUserId(activity)==0){
			new AlertDialogHelper(activity).showDialog(messages.getMESSAGES_VIEW_TITLE(), messages.getCOMMON_ALERT_LOGIN_REQUIRED(), messages.getOK_BUTTON(),loginOkListener);
			return;
		}
		// URL_TYPE is compared ignoring case; a tab with a null or unmatched type does nothing
		// when tapped.
		if(selectedTab!=null && selectedTab.getURL_TYPE()!= null){
			if((selectedTab.getURL_TYPE().equalsIgnoreCase("APEX_PAGE"))||
					(selectedTab.getURL_TYPE().equalsIgnoreCase("3RD_PARTY_URL"))){
				// Launch Web View
				openWebView(selectedTab, selectedTab.getTAB_URL());
			}
			else if((selectedTab.getURL_TYPE().equalsIgnoreCase("LOCAL_VIEW"))||
					(selectedTab.getURL_TYPE().equalsIgnoreCase("PLACES"))){
				// Launch Local view
				openLocalView(selectedTab);
			}
			else if(selectedTab.getURL_TYPE().equalsIgnoreCase("DYNAMIC_FORM")){
				openDynamicForm(selectedTab);
			}
			else if(selectedTab.getURL_TYPE().equalsIgnoreCase("RSS_FEEDS")){
				openRssFeed(selectedTab);
			}
			else if(selectedTab.getURL_TYPE().equalsIgnoreCase("TAB_GROUP")){
				openTabGroup(selectedTab);
			}
			else if(selectedTab.getURL_TYPE().equalsIgnoreCase("PASTE_HTML")){
				//Launch paste HTML
				openPasteHtml(selectedTab);
			}
			else if(selectedTab.getURL_TYPE().equalsIgnoreCase("MAIL_LINK")){
				Logger.log(getClass(), selectedTab.getTAB_URL() + "");
				if(selectedTab.getTAB_URL() != null && !selectedTab.getTAB_URL().isEmpty())
				{
					// ACTION_SEND with TAB_URL as the one recipient and empty subject and body,
					// wrapped in a chooser so the user picks the mail app.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					emailIntent.setType("vnd.android.cursor.item/email");
					emailIntent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { selectedTab.getTAB_URL() });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
					emailIntent.putExtra(Intent.EXTRA_TEXT,"");

					startActivity(Intent.createChooser(emailIntent,
							"Send mail using..."));
				}

			}
			else if(selectedTab.getURL_TYPE().equalsIgnoreCase("PHONE_LINK")){
				if(selectedTab.getTAB_URL() != null && !selectedTab.getTAB_URL().isEmpty())
				{
					try {
						// ACTION_DIAL opens the dialer with the trimmed number filled in and
						// places no call; a failure such as the absence of a dialer app is caught
						// and ignored, so the tap has no effect.
						String pNum = "tel:" + selectedTab.getTAB_URL().trim();
						Intent dialIntent = new Intent(
								Intent.ACTION_DIAL);
						dialIntent.setData(Uri.parse(pNum));
						startActivity(dialIntent);
					} catch (Exception e) {
					}

				}
			}

		}

	}

	/**
	 * Must be called before the fragment is added; onCreateView and onStop read the tab only after
	 * that point.
	 */
	public void setTab(Tab tab) {
		this.tab = tab;
	}

	/**
	 * Shared by both adapters: description is only filled by the list layout, and borderLayout
	 * only by the grid layout.
	 */
	static class ViewHolder {
		TextView title, description;
		ImageView icon;
		LinearLayout layout, borderLayout;

	}

	/**
	 * Rows are built with the view-holder pattern: a new row is inflated only when no recycled
	 * view is passed, and its holder is kept in the view's tag.
	 */
	class TabListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ViewHolder holder;

		public TabListAdapter() {
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {

			// Row count follows tabs; getItem and getItemId return fixed values because clicks use
			// the position.
			return tabs.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(
						R.layout.login_options_item_layout, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.textTitleHomeListItem);
				holder.description = (TextView) convertView
						.findViewById(R.id.textContentHomeListItem);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.imageHomeListItem);

				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.list_item_parent);
					convertView.setTag(holder);
				}
				else{
					holder = (ViewHolder)convertView.getTag();
				}

			LayoutUtils.applyStyle(holder.layout);
			Logger.log(getClass(), tabs.get(position).getTAB_NAME()+"");
			Logger.log(getClass(), tabs.get(position).getTAB_TEXT_COLOR()+"");
			Logger.log(getClass(), tabs.get(position).getTAB_BG_COLOR()+"");
			// Row colours are chosen in order: the parent's palette with its text colour, then the
			// child's own background and text colours when both are non-empty, then the
			// application defaults. With three palette colours, row 4 takes entry 4 % 3 = 1.
			if (tabColors.size() > 0 && tabTextColor != null) {

				int index = position % tabColors.size();
				holder.layout.setBackgroundColor(Color
						.parseColor(tabColors.get(index)));
				holder.icon.setColorFilter(
						Color.parseColor(tabTextColor),
						PorterDuff.Mode.SRC_ATOP);
				holder.title.setTextColor(Color
						.parseColor(tabTextColor));
				holder.description.setTextColor(Color
						.parseColor(tabTextColor));
			}
			else if(tabs.get(position).getTAB_TEXT_COLOR() != null &&
					tabs.get(position).getTAB_BG_COLOR() != null &&
					!tabs.get(position).getTAB_TEXT_COLOR().isEmpty() && !tabs.get(position).getTAB_BG_COLOR().isEmpty()){	
					holder.layout.setBackgroundColor(Color.parseColor(tabs.get(position).getTAB_BG_COLOR()));
					holder.icon.setColorFilter(Color.parseColor(tabs.get(position).getTAB_TEXT_COLOR()), PorterDuff.Mode.SRC_ATOP);
					holder.title.setTextColor(Color.parseColor(tabs.get(position).getTAB_TEXT_COLOR()));
					holder.description.setTextColor(Color.parseColor(tabs.get(position).getTAB_TEXT_COLOR()));
				} else {
					holder.icon.setColorFilter(
							Color.parseColor(MCSApplication.itemTextColor),
							PorterDuff.Mode.SRC_ATOP);
					holder.title.setTextColor(Color
							.parseColor(MCSApplication.itemTextColor));
					holder.description.setTextColor(Color
							.parseColor(MCSApplication.itemTextColor));

					holder.layout.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
					
				}


			Logger.log(getClass(), "=======Tab Name===" + tabs.get(position).getTAB_NAME());
			holder.title.setText(tabs.get(position).getTAB_NAME());
			// The description shows when the parent's SHOW_DESC is "1", even if the text is empty,
			// or when the child's own SHOW_DESC is "1" and it has non-empty text; otherwise the
			// description view is removed from the layout.
			if ((showDesc != null && !showDesc.isEmpty() && showDesc.equalsIgnoreCase("1"))
					|| (tabs.get(position).getSHOW_DESC() != null
					&& tabs.get(position).getSHOW_DESC().equalsIgnoreCase("1") && tabs.get(position).getDESCRIPTION() != null && !tabs.get(position).getDESCRIPTION().isEmpty())) {
				holder.description.setText(tabs.get(position).getDESCRIPTION()!= null ? tabs.get(position).getDESCRIPTION() : "");
				holder.description.setVisibility(View.VISIBLE);
			}
			else{
				holder.description.setVisibility(View.GONE);
			}
			// Icons depend on the parent's SHOW_ICON being "1" and on the child having a valid
			// ICON_URL; the image is resized to the list_item_image dimensions.
			if (showIcon != null && !showIcon.isEmpty()
					&& showIcon.equals("1") && URLUtil.isValidUrl(tabs.get(position).getICON_URL())) {
				holder.icon.setVisibility(View.VISIBLE);
				Picasso.with(activity)
						.load(tabs.get(position).getICON_URL())
						.placeholder(getResources().getDrawable(R.drawable.loading))
						.error(getResources().getDrawable(R.drawable.ic_launcher)).centerCrop()
						.resize((int) getResources().getDimension(R.dimen.list_item_image_height), (int) getResources().getDimension(R.dimen.list_item_image_width))
						.into(holder.icon);
			}
			else{
				holder.icon.setVisibility(View.GONE);
			}
			return convertView;

		}
	}

	/**
	 * Grid cells use the same holder pattern as the list rows but are sized from the screen on
	 * every call to getView.
	 */
	class TabGridAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ViewHolder holder;

		public TabGridAdapter() {
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {

			return tabs.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				convertView = inflater.inflate(R.layout.grid_layout, parent,
						false);
				holder = new ViewHolder();
				holder.borderLayout = (LinearLayout) convertView
						.findViewById(R.id.border_layout);
				holder.title = (TextView) convertView
						.findViewById(R.id.textTitleHomeListItem);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.imageHomeListItem);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.grid_layout_parent);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}

			LayoutUtils.applyStyle(holder.layout);

			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			int width = displaymetrics.widthPixels;
			int totHeight = displaymetrics.heightPixels;
			// Cell width is half the screen minus 2 px, and the 1 px margins on each side bring it
			// back to half, so two cells fit per row; e.g. 1080 px gives 538.
			int cellWidth = (width / 2) - 2;
			int targetHeight = (int) (totHeight*0.2);
			// Cell height is the screen height less one fifth, less the status and navigation
			// bars, divided by 5; e.g. 1920 px with bars of 72 and 144 gives (1920 - 384 - 216) /
			// 5 = 264.
			int cellHeight = (int) ((displaymetrics.heightPixels - (displaymetrics.heightPixels*0.2))-(AppUtils.getStatusBarHeight(activity)+AppUtils.getNavigationBarHeight(activity)))/5;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					cellWidth, cellHeight);
			layoutParams.setMargins(1, 1, 1, 1);
			holder.layout.setLayoutParams(layoutParams);

			holder.icon.setVisibility(View.VISIBLE);
			Logger.log(getClass(), "array size:" + tabColors.size());
			Logger.log(getClass(), "teb text color:" + tabTextColor);

			// Grid colours follow the palette first, then the child's background combined with
			// HEADER_FONT_IMAGE_COLOR or else TAB_TEXT_COLOR, then the application defaults.
			if (tabColors.size() > 0 && tabTextColor != null) {

				int index = position % tabColors.size();
				holder.layout.setBackgroundColor(Color
						.parseColor(tabColors.get(index)));
				holder.icon.setColorFilter(
						Color.parseColor(tabTextColor),
						PorterDuff.Mode.SRC_ATOP);
				holder.title.setTextColor(Color
						.parseColor(tabTextColor));

			} 
			else if (tabs.get(position).getTAB_BG_COLOR() != null && !tabs.get(position).getTAB_BG_COLOR().isEmpty()) {
				if(tabs.get(position).getHEADER_FONT_IMAGE_COLOR()!=null && !tabs.get(position).getHEADER_FONT_IMAGE_COLOR().isEmpty()){
					holder.layout.setBackgroundColor(Color
							.parseColor(tabs.get(position).getTAB_BG_COLOR()));
					holder.icon.setColorFilter(
							Color.parseColor(tabs.get(position)
									.getHEADER_FONT_IMAGE_COLOR()),
									PorterDuff.Mode.SRC_ATOP);
					holder.title.setTextColor(Color
							.parseColor(tabs.get(position).getHEADER_FONT_IMAGE_COLOR()));
				}
				else if(tabs.get(position).getTAB_TEXT_COLOR()!=null && !tabs.get(position).getTAB_TEXT_COLOR().isEmpty()){
					holder.layout.setBackgroundColor(Color
							.parseColor(tabs.get(position).getTAB_BG_COLOR()));
					holder.icon.setColorFilter(
							Color.parseColor(tabs.get(position)
									.getTAB_TEXT_COLOR()),
									PorterDuff.Mode.SRC_ATOP);
					holder.title.setTextColor(Color
							.parseColor(tabs.get(position).getTAB_TEXT_COLOR()));
				}
			}
			else {
				holder.icon.setColorFilter(
						Color.parseColor(MCSApplication.itemTextColor),
						PorterDuff.Mode.SRC_ATOP);
				holder.title.setTextColor(Color
						.parseColor(MCSApplication.itemTextColor));
				holder.layout.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
				
			}
			
			Logger.info(getClass(), "TAB Name--------->"+tabs.get(position).getTAB_NAME() + "----------"+tabs.get(position).getURL_TYPE());
			// The icon is resized to a third of the cell width and half the cell height, e.g. 179
			// by 132 for a 538 by 264 cell.
			if (showIcon != null && !showIcon.isEmpty()
					&& showIcon.equalsIgnoreCase("1") && URLUtil.isValidUrl(tabs.get(position).getICON_URL())) {
				holder.icon.setVisibility(View.VISIBLE);
				Picasso.with(activity)
						.load(tabs.get(position).getICON_URL())
						.placeholder(getResources().getDrawable(R.drawable.loading))
						.error(getResources().getDrawable(R.drawable.ic_launcher))
						.resize(cellWidth/3,cellHeight/2).centerCrop()
						.into(holder.icon);
				// calculating text size based on length of TAB_NAME
					int nameLength = tabs.get(position).getTAB_NAME().length();	
					// tvdpi screens and tablets always get size 20.
					if(AppConfig.isTablet || activity.getResources().getDisplayMetrics().densityDpi==DisplayMetrics.DENSITY_TV){
						holder.title.setTextSize(20);
					}
					else{
						// On phones, longer names get smaller text, e.g. a name of 10 characters
						// gets 18, one of 17 gets 16 and one of 25 gets 12.
						if(nameLength > 20 && nameLength < 40)
							holder.title.setTextSize(12);
						else if(nameLength > 14 && nameLength < 20)
							holder.title.setTextSize(16);
						else if(nameLength <= 14)
							holder.title.setTextSize(18);
						}

			}
			else{
				// Without an icon, the title fills the whole cell at size 20 and may wrap onto
				// several lines.
				holder.title.setTextSize(20);
				holder.title.setSingleLine(false);
				holder.icon.setVisibility(View.GONE);
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				holder.title.setLayoutParams(titleParams);
			}

			holder.title.setText(tabs.get(position).getTAB_NAME());
			return convertView;

		}
	}

	/**
	 * Used by the login prompt in openTab; it only closes the dialog.
	 */
	DialogInterface.OnClickListener loginOkListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int whichButton) 
		{
			dialog.dismiss();

		}
	};

	/**
	 * Used by the login prompt in onCreateView; it only closes the dialog and does not navigate.
	 */
	DialogInterface.OnClickListener loginRequiredListener =  new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{	
			dialog.dismiss();
		}
	};

	private void openPasteHtml(Tab tab) {
		FragmentTransaction fTransaction = activity.getSupportFragmentManager().beginTransaction();
		PasteHtmlFragment details = (PasteHtmlFragment) Fragment
				.instantiate(activity, PasteHtmlFragment.class.getName());
		details.setTab(tab);
		// Every navigation replaces the realtabcontent container of the host and adds to the back
		// stack, so Back returns to this list.
		fTransaction.replace(R.id.realtabcontent, details);
		fTransaction.addToBackStack(null);
		fTransaction.commit();
	}

	// Open Tab Group
	private void openTabGroup(Tab selectedTab) {
		// A tab group opens another instance of this class with the selected tab as its parent, so
		// tabs can nest to any depth; the tab name is used as the fragment tag.
		HomeTabFragment childFrag = new HomeTabFragment();		
		childFrag.setTab(selectedTab);
		FragmentTransaction fTransaction = activity.getSupportFragmentManager().beginTransaction();
		fTransaction.replace(R.id.realtabcontent, childFrag,selectedTab.getTAB_NAME());
		fTransaction.addToBackStack(null);
		fTransaction.commit();
	}


	private void openDynamicForm(Tab selectedTab) {
		Logger.log(getClass(), "launchDyanmicFormView---Selected Form ID------->" + selectedTab.getF_ID());
		Logger.log(getClass(), "launchDyanmicFormView---Selected Category ID------->" + selectedTab.getC_ID());
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		// The form id is written to preferences under report_id_form_id before it is checked, so a
		// null F_ID is stored as well.
		editor.putString("report_id_form_id",
				selectedTab.getF_ID());
		editor.commit();
		if (selectedTab.getF_ID() != null) {
			// Each form's components are cached under the class name with the suffix "_" plus
			// F_ID, so a form that was never stored loads as null and the tap does nothing.
			ROOT_COMPONENT rootComponent = (ROOT_COMPONENT) ObjectStore
					.load(ROOT_COMPONENT.class.getSimpleName(),
							activity,
							"_" + selectedTab.getF_ID());
			if (rootComponent != null) {
				CATEGORY selectedCategory = null;
				for (int i = 0; i < rootComponent.getFORMS().getCATEGORIES()
						.size(); i++) {
					// The category whose C_ID matches the tab's C_ID ignoring case is chosen; with
					// no match, or a null C_ID on the tab, the form opens in NestedTabsFragment.
					if (rootComponent.getFORMS().getCATEGORIES().get(i)
							.getC_ID()
							.equalsIgnoreCase(selectedTab.getC_ID())) {
						selectedCategory = rootComponent.getFORMS()
								.getCATEGORIES().get(i);
						break;
					}
				}
				int size = prefs.getInt("size", 0);
				ArrayList<String> temp = new ArrayList<String>();
				for (int p = 0; p < size; p++) {
					temp.add(prefs.getString("TAB_TAG" + p, ""));
				}
				Logger.log(getClass(), "Selected Category-------->"
						+ selectedCategory);

				if (selectedCategory == null) {
					if (selectedTab.getF_ID() != null) {
						NestedTabsFragment details = new NestedTabsFragment();
						details.setSelectedTab(selectedTab);
						FragmentTransaction fTransaction = activity.getSupportFragmentManager()
								.beginTransaction();
						fTransaction.replace(R.id.realtabcontent, details,selectedTab.getTAB_NAME());
						fTransaction.addToBackStack(null);
						fTransaction.commit();
					}
				} else {
					// Categories coded SETTINGS or ABOUT_US open SettingsFragment, and the three
					// codes checked after them each open their own details fragment; any other
					// code goes through the date and access checks.
					if (selectedCategory.getC_ID() != null
							&& selectedCategory.getC_CODE() != null
							&& (selectedCategory.getC_CODE()
									.equalsIgnoreCase("SETTINGS") || selectedCategory
									.getC_CODE()
									.equalsIgnoreCase("ABOUT_US"))) {
						Logger.log(getClass(),
								"Selcted Category for Settings------------------->"
										+ selectedCategory);
						SettingsFragment settings = new SettingsFragment(
								activity, selectedCategory);
						FragmentTransaction fTransaction = activity.getSupportFragmentManager()
								.beginTransaction();
						fTransaction.replace(R.id.realtabcontent,settings,selectedTab.getTAB_NAME());
						fTransaction.addToBackStack(null);
						fTransaction.commit();
					} else if (selectedCategory.getC_CODE() != null && selectedCategory.getC_CODE().equalsIgnoreCase(
							"COUNCIL_DETAILS")) {
						CouncilDetailsFragment councilFragment = new CouncilDetailsFragment();
						FragmentTransaction trans = activity.getSupportFragmentManager()
								.beginTransaction();
						trans.replace(R.id.realtabcontent,
								councilFragment,"");
						trans.addToBackStack(null);
						trans.commit();
					} else if (selectedCategory.getC_CODE() != null && selectedCategory.getC_CODE().equalsIgnoreCase(
							"USER_DETAILS_ANON")) {
						FragmentTransaction trans = activity.getSupportFragmentManager()
								.beginTransaction();
						AnonUserDetailsFragment anonFrag = new AnonUserDetailsFragment();
						trans.replace(R.id.realtabcontent,
								anonFrag);
						trans.addToBackStack(null);
						trans.commit();
					} else if (selectedCategory.getC_CODE() != null && selectedCategory.getC_CODE().equalsIgnoreCase(
							"USER_DETAILS")) {
						UserDetailsFragment userFragment = new UserDetailsFragment();
						FragmentTransaction trans = activity.getSupportFragmentManager()
								.beginTransaction();
						trans.replace(R.id.realtabcontent,
								userFragment,selectedTab.getTAB_NAME());
						trans.addToBackStack(null);
						trans.commit();
					} else {
						Logger.log(getClass(),
								"Category ID--------------->"
										+ selectedCategory.getC_ID());
						Logger.log(getClass(), "form id------------>"
								+ selectedTab.getF_ID());
						rootComponent = (ROOT_COMPONENT) ObjectStore
								.load(ROOT_COMPONENT.class.getSimpleName(),
										activity,
										"_" + selectedTab.getF_ID());
						Logger.log(getClass(), "Before filter: "
								+ rootComponent.getFORMS().getCATEGORIES()
								.size());
						// Only categories that survive the date window and access filter may open;
						// when the selected one is not among them, the category access denied
						// alert is shown.
						final ArrayList<CATEGORY> finalCategories = filterCategories(rootComponent
								.getFORMS().getCATEGORIES());
						Logger.log(getClass(), "After  filter: "
								+ finalCategories.size());
						boolean isAccessGranted = false;
						for (int i = 0; i < finalCategories.size(); i++) {
							Logger.log(getClass(),
									"Accesssssss: "

											+ finalCategories.get(i)
											.getC_ID());
							if (finalCategories.get(i)
									.getC_ID()
									.equalsIgnoreCase(
											selectedCategory.getC_ID())) {
								isAccessGranted = true;
								break;
							}
						}

						Logger.log(getClass(), "isAccessGranted:"
								+ isAccessGranted);
						if (isAccessGranted) {
							// store selected category in shared prefs
							prefs = PreferenceManager
									.getDefaultSharedPreferences(activity);

							// The same editor created at the top of this method is reused, so
							// these keys are saved together with the form id by this commit.
							editor.putString("category_id",
									selectedCategory.getC_ID());
							editor.putString("category_name",
									selectedCategory.getC_NAME());
							editor.putString("form_id",
									selectedTab.getF_ID());
							editor.commit();

							final FragmentTransaction trans = activity
									.getSupportFragmentManager().beginTransaction();
							// The form fragment gets the selected category, the tab's background
							// and text colours, and null field values.
							CategoryFormFragment catFrag = new CategoryFormFragment();
							catFrag.setCategory(selectedCategory);
							catFrag.setColors(selectedTab.getTAB_BG_COLOR(),
									selectedTab.getTAB_TEXT_COLOR());
							catFrag.setFieldValues(null);
							trans.replace(
									R.id.realtabcontent, catFrag);
							trans.addToBackStack(null);
							trans.commit();
						} else {
							showAlert(messages.getCATEGORY_ACCESS_DENIED(), messages.getCOMMON_ALERT());
						}

					}
				}
			}
		}

	}

	/**
	 * A category is kept when its start date is on or before now and its end date on or after now,
	 * by the numbers DateUtils returns; e.g. start 100, now 150, end 200 keeps it, while end 140
	 * drops it. A category missing either date is always kept.
	 */
	private ArrayList<CATEGORY> filterCategories(
			List<CATEGORY> arrayList) {
		ArrayList<CATEGORY> compValidCategories = new ArrayList<CATEGORY>();
		for (int i = 0; i < arrayList.size(); i++) {
			String startDate = arrayList.get(i).getC_EFS_DATE();
			String endDate = arrayList.get(i).getC_EFE_DATE();
			if (startDate != null && endDate != null) {
				if (DateUtils.parseDate(startDate) <= DateUtils.getCurrentDate()
						&& DateUtils.parseDate(endDate) >= DateUtils.getCurrentDate()) {
					compValidCategories.add(arrayList.get(i));
				}
			} else {
				compValidCategories.add(arrayList.get(i));
			}
		}
		// The date-valid categories are then reduced further by AppUtils.filterCategoriesByAccess
		// using the current activity.
		ArrayList<CATEGORY> tempCategories = AppUtils.filterCategoriesByAccess(
				compValidCategories, activity);
		arrayList.clear();
		return tempCategories;
	}

	private void openLocalView(Tab selectedTab) {
		// One transaction is shared by all fragment branches and committed once at the end;
		// branches that start an activity or show an alert commit it without changes.
		FragmentTransaction fTransaction = activity.getSupportFragmentManager().beginTransaction();
		if (selectedTab.getLOCAL_VIEW() != null
				&& (selectedTab.getLOCAL_VIEW().equalsIgnoreCase("NEWS_RSS") || selectedTab.getLOCAL_VIEW().equalsIgnoreCase("EVENTS_RSS"))) {
			COUNCIL myCouncil = AppUtils.getCouncil(activity);
			if (myCouncil != null) {
				String url = "";
				// NEWS_RSS uses the council's news feed and EVENTS_RSS its events feed; with no
				// council loaded, nothing is opened, and with a null feed URL a no URL found
				// message is shown.
				if (selectedTab.getLOCAL_VIEW().equalsIgnoreCase("NEWS_RSS")) {
					Logger.log(getClass(), "Council's news feed----------->"
							+ myCouncil.getNEWS_FEED());
					url = myCouncil.getNEWS_FEED();
				} else {
					if (selectedTab.getLOCAL_VIEW().equalsIgnoreCase(
							"EVENTS_RSS")) {
						url = myCouncil.getEVENTS_FEED();
					}
				}

				if (url != null) {
					RssFeedsFragment rss = RssFeedsFragment.newInstance(selectedTab.getTAB_NAME(), url);
					rss.setTab(selectedTab);
					Logger.log(getClass(), "url===>" + url);
					fTransaction.replace(R.id.realtabcontent, rss);
					fTransaction.addToBackStack(null);
				} else {
					showMessage(messages.getNO_URL_FOUND());
				}

			}
		} else if (selectedTab.getLOCAL_VIEW() != null && selectedTab.getLOCAL_VIEW().equalsIgnoreCase("MESSAGES")) {
			MessagesFragment messageFragment = new MessagesFragment();
			fTransaction.replace(R.id.realtabcontent, messageFragment);
			fTransaction.addToBackStack(null);
		} else if (!selectedTab.getTAB_NAME().equalsIgnoreCase("Settings")) {
			// An RSS_FEEDS tab on this path is sent to openRssFeed, which commits its own
			// transaction.
			if(selectedTab.getURL_TYPE().equalsIgnoreCase("RSS_FEEDS"))
				openRssFeed(selectedTab);
			else if (selectedTab.getLOCAL_VIEW() != null
					&& selectedTab.getLOCAL_VIEW().equalsIgnoreCase("MOBILE_WORKER")) {
				// The flag is set before the mobile worker screen starts, and the whole tab is
				// passed with the intent under the key TAB.
				AppState.mobileWorkerLaunched = true;
				Intent mwIntent = new Intent(activity,  MWHomeFragmentActivity.class);
				mwIntent.putExtra("TAB", selectedTab);
				startActivity(mwIntent);
			} else if (selectedTab.getLOCAL_VIEW() != null
					&& selectedTab.getLOCAL_VIEW().equalsIgnoreCase("SUPERVISION")) {
				Intent mobileManagerIntent = new Intent(activity, MobileManagerActivity.class);
				mobileManagerIntent.putExtra("TAB_BG_COLOR", selectedTab.getTAB_BG_COLOR());
				mobileManagerIntent.putExtra("TAB_TXT_COLOR", selectedTab.getTAB_TEXT_COLOR());
				mobileManagerIntent.putExtra("TAB", selectedTab);
				startActivity(mobileManagerIntent);

			} else if (selectedTab.getLOCAL_VIEW() != null
					&& selectedTab.getLOCAL_VIEW().equalsIgnoreCase("EXPRESS_WORKER")) {
				Intent exWorker = new Intent(activity, ExpressWorkerActivity.class);
				exWorker.putExtra("TAB", selectedTab);
				startActivity(exWorker);
			} else if (selectedTab.getLOCAL_VIEW() != null
					&& selectedTab.getLOCAL_VIEW().equalsIgnoreCase("LONE_WORKER")) {
				// The stored check-in flag chooses the screen: when it is true the lone worker
				// options open, otherwise the check-in screen opens with the tab, its colours, a
				// P_TYPE of 201 and an empty TYPE_ID.
				if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_is_checkin_done", false)) {
					Intent myIntent = new Intent(activity, LoneWorkerOptions.class);
					myIntent.putExtra("TAB", selectedTab);
					startActivity(myIntent);
				} else {
					Intent checkInIntent = new Intent(activity, CheckInFragmentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("TAB_BG_COLOR", selectedTab.getTAB_BG_COLOR());
					bundle.putString("TAB_TXT_COLOR", selectedTab.getTAB_TEXT_COLOR());
					bundle.putSerializable("TAB", selectedTab);
					bundle.putInt("P_TYPE", 201);
					bundle.putString("TYPE_ID", "");
					checkInIntent.putExtras(bundle);
					startActivity(checkInIntent);
				}
			} else if (selectedTab.getLOCAL_VIEW() != null && selectedTab.getLOCAL_VIEW().equalsIgnoreCase("DRAFT_REPORTS")) {
				Logger.log(getClass(), "Launch Local View");
				// Drafts are cached per user under the suffix "_" plus the user id; a null result
				// and an empty list both give the no drafts message.
				DraftReportData reports = (DraftReportData) ObjectStore
						.load(DraftReportData.class.getSimpleName(), activity,
								"_" + AppUtils.getUserId(activity));
				if (reports != null) {
					if (reports.getListofreports().size() > 0) {
						FragmentTransaction draftTransaction = activity.getSupportFragmentManager().beginTransaction();
						draftTransaction.replace(R.id.realtabcontent, new DraftReportsFragment());
						draftTransaction.addToBackStack(null);
						draftTransaction.commit();
					} else {
						showAlert(messages.getNO_DRAFTS(), messages.getCOMMON_MESSAGE());
					}
				} else {
					showAlert(messages.getNO_DRAFTS(), messages.getCOMMON_MESSAGE());
				}
			} else if (selectedTab.getLOCAL_VIEW() != null && selectedTab.getLOCAL_VIEW().equalsIgnoreCase("COUNCILLORS")) {
				WardListFragment wardFragment = new WardListFragment();
				wardFragment.setTab(selectedTab);
				fTransaction.replace(R.id.realtabcontent, wardFragment, selectedTab.getTAB_NAME());
				fTransaction.addToBackStack(null);
			} else if (selectedTab.getLOCAL_VIEW() != null && selectedTab.getLOCAL_VIEW().equalsIgnoreCase("FRIENDS_OPTIONS")) {
				FriendsFragment friendsFragment = new FriendsFragment();
				friendsFragment.setTab(selectedTab);
				fTransaction.replace(R.id.realtabcontent, friendsFragment, selectedTab.getTAB_NAME());
				fTransaction.addToBackStack(null);
			} else if (selectedTab.getLOCAL_VIEW() != null && selectedTab.getLOCAL_VIEW().equalsIgnoreCase("ALARM")) {
				AlarmFragment alarmFragment = new AlarmFragment();
				alarmFragment.setTab(selectedTab);
				fTransaction.replace(R.id.realtabcontent, alarmFragment, selectedTab.getTAB_NAME());
				fTransaction.addToBackStack(null);
			} else if (selectedTab.getLOCAL_VIEW() != null && selectedTab.getLOCAL_VIEW().equalsIgnoreCase("SOS")) {
				SosAlertFragment sosFragment = new SosAlertFragment();
				sosFragment.setTab(selectedTab);
				fTransaction.replace(R.id.realtabcontent, sosFragment);
				fTransaction.addToBackStack(null);
			} else if (selectedTab.getLOCAL_VIEW() != null && selectedTab.getLOCAL_VIEW().equalsIgnoreCase("QR_CODE")) {
				QrScanFragment qrFragment = new QrScanFragment();
				qrFragment.setTab(selectedTab);
				fTransaction.replace(R.id.realtabcontent, qrFragment);
				fTransaction.addToBackStack(null);
			} else if (selectedTab.getLOCAL_VIEW() != null
					&& selectedTab.getLOCAL_VIEW().equalsIgnoreCase("NEAR_BY")) {
				// The NEAR_BY, MY_LOCATION and EMERGENCY views all use TabListFragment, which is
				// told apart only by the tab it receives.
				TabListFragment nearByFragment = new TabListFragment();
				nearByFragment.setTab(selectedTab);
				fTransaction.replace(R.id.realtabcontent, nearByFragment);
				fTransaction.addToBackStack(null);
			} else if (selectedTab.getLOCAL_VIEW() != null
					&& selectedTab.getLOCAL_VIEW().equalsIgnoreCase("MY_LOCATION")) {
				TabListFragment myLocationFragment = new TabListFragment();
				myLocationFragment.setTab(selectedTab);
				fTransaction.replace(R.id.realtabcontent, myLocationFragment);
				fTransaction.addToBackStack(null);
			} else if (selectedTab.getLOCAL_VIEW() != null
					&& selectedTab.getLOCAL_VIEW().equalsIgnoreCase("EMERGENCY")) {
				TabListFragment emergencyFragment = new TabListFragment();
				emergencyFragment.setTab(selectedTab);
				fTransaction.replace(R.id.realtabcontent, emergencyFragment);
				fTransaction.addToBackStack(null);
			} else if (selectedTab.getLOCAL_VIEW() != null
					&& selectedTab.getLOCAL_VIEW().equalsIgnoreCase("MY_REPORTS")) {
				startActivity(new Intent(activity, MyReportsActivity.class));
			}
		}

		fTransaction.commit();
	}


	/**
	 * Shows a one-button dialog with the given title; showMessage below differs only by always
	 * using the common message title.
	 */
	public void showAlert(String message,String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setNeutralButton(messages.getOK_BUTTON(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();

	}
	private void showMessage(CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(messages.getCOMMON_MESSAGE());
		builder.setMessage(message);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		};
		builder.setPositiveButton(messages.getOK_BUTTON(), listener);
		builder.show();
	}

	/**
	 * The web fragment reads its address from the tab passed to setTab; without a network the user
	 * gets a confirm dialog whose button handlers receive this fragment.
	 */
	private void openWebView(Tab tab, String selTabUrl) {
		Logger.log(getClass(), "=======Loading webview fragment========");
		if (AppUtils.isNetworkAvailable(activity)) {
			FragmentTransaction fTransaction = activity.getSupportFragmentManager().beginTransaction();
			WebViewFragment webFrag = new WebViewFragment();
			webFrag.setTab(tab);
			fTransaction.replace(R.id.realtabcontent, webFrag);
			fTransaction.addToBackStack(null);
			fTransaction.commit();
		} else {
			showConfirmDialog(messages.getCOMMON_MESSAGE(),messages.getCOMMON_CHECK_YOUR_INTERNET(),new InternetDialogPositiveListener(this),new InternetDialogNegativeListener(this));
		}

	}

	/**
	 * Confirm dialog with OK and Cancel labels from the text messages; each button runs the
	 * listener passed in.
	 */
	public void showConfirmDialog(String title,String message, 
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(activity)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(messages.getOK_BUTTON(), positiveListener)
		.setNegativeButton(messages.getCANCEL_BUTTON(), negativeListener)
		.show();
	}

	private void openRssFeed(Tab tab) {
		FragmentTransaction fTransaction = activity.getSupportFragmentManager().beginTransaction();
		// The feed address is the tab's TAB_URL, and the tab name is passed as the title.
		RssFeedsFragment rss = RssFeedsFragment.newInstance(tab.getTAB_NAME(), tab.getTAB_URL());
		rss.setTab(tab);
		fTransaction.replace(R.id.realtabcontent, rss);
		fTransaction.addToBackStack(null);
		fTransaction.commit();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// List taps take the same path as grid taps, so openTab handles both.
		openTab(position);

	}

}
