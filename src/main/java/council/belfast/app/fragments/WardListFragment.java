/*
 * Shows the stored wards as a list that is coloured and titled from the current Tab. onCreateView
 * loads the WARDS object, reads the tab's colours (including an optional comma-separated colour
 * array that rows cycle through) and builds a header with the tab name and an icon. onResume
 * attaches a WardAdapter only when at least one ward exists, and marks when the screen became
 * visible; onStop records that interval as a TAB usage row. Each row's location and contact texts
 * carry the row position as their view id. Their listeners read that id back to open a
 * CouncillorsFragment for the ward, replacing this fragment and adding to the back stack.
 */
package council.belfast.app.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.MEMBER;
import council.belfast.app.pojos.WARDS;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WardListFragment extends ListFragment implements
		AdapterView.OnItemClickListener {

	private FragmentActivity activity;
	private HashMap<String, MEMBER> members = new HashMap<String, MEMBER>();

	WARDS wards;
	private GridView gridView;
	private Tab tab;
	private String tabBgColor;
	private String headerColor;
	/**
	 * Filled from the tab's TAB_ARRAY_COLOR. When it is empty, rows fall back to the tab's own
	 * background and text colours.
	 */
	private ArrayList<String> colors = new ArrayList<String>();
	/**
	 * Set in onResume and read in onStop to compute the active time.
	 */
	private long startTime;

	/**
	 * onCreateView reads the tab's header colour and name without a null check, so set it before
	 * the view is created.
	 */
	public void setTab(Tab tab) {
		this.tab = tab;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // The load may return null. onResume checks for null and for an empty ward list before it sets
        // the adapter.
        wards = (WARDS) ObjectStore.load(WARDS.class.getSimpleName(), activity, null);

		if(tab!=null) {
			headerColor = tab.getHEADER_FONT_IMAGE_COLOR();
			tabBgColor = tab.getTAB_BG_COLOR();
			if(tab.getTAB_ARRAY_COLOR()!=null){
				// The string is split on commas without trimming, and each part later goes to
				// Color.parseColor. For example, "#112233,#445566" gives two colours that rows
				// alternate between.
				colors.addAll(new ArrayList<String>(Arrays.asList(tab
						.getTAB_ARRAY_COLOR().split(","))));
				Logger.info(getClass(), "Array of Colors:"
						+ tab.getTAB_ARRAY_COLOR());
				Logger.info(getClass(), "size of Colors array:" + colors.size());
			}

		}

		View view = inflater
				.inflate(R.layout.nested_tabs_layout, container, false);
		RelativeLayout parentLayout = (RelativeLayout) view
				.findViewById(R.id.home_fragment_layout);
		LayoutUtils.applyStyle(parentLayout);
		Logger.info(getClass(),
				"===========view height====" + view.getLayoutParams().height);
		TextView title = (TextView) view.findViewById(R.id.home_frag_title);
		ImageView icon = (ImageView) view.findViewById(R.id.header_icon);
		EditText searchField = (EditText) view.findViewById(R.id.searchField);
		gridView = (GridView) view.findViewById(R.id.gridview);
		LinearLayout headerLayout = (LinearLayout) view
				.findViewById(R.id.nestedtabs_header);

		icon.setVisibility(View.VISIBLE);
		headerLayout.setVisibility(View.VISIBLE);

		// The tab's background colour is used when present. Otherwise the app-wide background
		// colour covers the layout, the grid and the header.
		if (tabBgColor != null && !tabBgColor.isEmpty()) {
			view.findViewById(R.id.home_fragment_layout).setBackgroundColor(
					Color.parseColor(tabBgColor));
			gridView.setBackgroundColor(Color.parseColor(tabBgColor));
			headerLayout.setBackgroundColor(Color.parseColor(tabBgColor));
        }else{
			gridView.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
			view.findViewById(R.id.home_fragment_layout).setBackgroundColor(
                    Color.parseColor(MCSApplication.backgroundColor));
			headerLayout.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
		}

		// The title and icon tint use the tab's header colour when set, and otherwise the app
		// default font colour.
		if (tab.getHEADER_FONT_IMAGE_COLOR() != null
				&& !tab.getHEADER_FONT_IMAGE_COLOR().isEmpty()) {
			title.setTextColor(Color.parseColor(tab
					.getHEADER_FONT_IMAGE_COLOR()));
			icon.setColorFilter(
					Color.parseColor(tab.getHEADER_FONT_IMAGE_COLOR()),
					android.graphics.PorterDuff.Mode.SRC_ATOP);

		}else{
			title.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
			icon.setColorFilter(Color.parseColor(MCSApplication.defaultFontColor),
					android.graphics.PorterDuff.Mode.SRC_ATOP);
		}

		title.setText(tab.getTAB_NAME());

		// Header takes a tenth of the screen height
		int headerHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.1);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
		// The 1-pixel bottom margin leaves a thin gap between the header and the list.
		params.setMargins(0, 0, 0, 1);
		headerLayout.setLayoutParams(params);

				// The tab icon is fetched only when a network is available and ICON_URL is a valid
				// URL. Otherwise the icon view is removed from the layout.
				if (AppUtils.isNetworkAvailable(activity)
				&& URLUtil.isValidUrl(tab.getICON_URL())) {
			com.squareup.picasso.Picasso.with(activity)
					.load(tab.getICON_URL())
					.placeholder(getResources().getDrawable(R.drawable.loading))
					.error(getResources().getDrawable(R.drawable.ic_launcher))
					.resize(headerHeight / 2, headerHeight / 2).centerCrop().into(icon);
		} else {
			icon.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new adapter and click listener are set on every resume, so returning from the
		// councillors screen rebuilds the list.
		if (wards != null && wards.getWARDS().size() > 0) {
			Logger.info(getClass(), members + "");
			setListAdapter(new WardAdapter());
			getListView().setOnItemClickListener(this);
		}
		// This is the start of the visible interval that onStop reports.
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onStop() {
		super.onStop();

		// active_time is end minus start of the visible interval, in milliseconds.
		ContentValues values = new ContentValues();
		values.put("active_time", System.currentTimeMillis() - startTime);
		values.put("end_ts", System.currentTimeMillis());
		values.put("start_ts", startTime);
		values.put("type", "TAB");
		// type_pk is only added when a tab is set. Without one, the usage row carries only the
		// type and the times.
		if (tab != null) {
			values.put("type_pk", tab.getTAB_ID());
		}
		AppUtils.recordUsage(activity, values);

	}

	class WardAdapter extends BaseAdapter {

		LayoutInflater mInflater = LayoutInflater.from(activity);

		/**
		 * A single holder field is reassigned on every getView call, so it only stands for the row
		 * currently being bound.
		 */
		WardViewHolder holder;

		@Override
		public int getCount() {

			return wards.getWARDS().size();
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
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.wards_list_item_layout, parent, false);
				holder = new WardViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.ward_name);
				holder.locationText = (TextView) convertView
						.findViewById(R.id.ward_location);
				holder.contactText = (TextView) convertView
						.findViewById(R.id.ward_contact_council);
				holder.parentLayout = (LinearLayout) convertView
						.findViewById(R.id.parent_layout);

				convertView.setTag(holder);
			} else {
				holder = (WardViewHolder) convertView.getTag();
			}
			// Styling is reapplied on every bind because the rows are recycled.
			LayoutUtils.applyStyle(holder.parentLayout);
			if(colors.size()>0){
				// Rows cycle through the colour array. With three colours, position 4 gives 4 % 3
				// = 1, the second colour.
				int pos=position%colors.size();

				holder.parentLayout.setBackgroundColor(Color.parseColor(colors.get(pos)));
				holder.nameText.setTextColor(Color.WHITE);
				holder.contactText.setTextColor(Color.WHITE);
				holder.locationText.setTextColor(Color.WHITE);
			} else  if (tab != null && tab.getTAB_BG_COLOR() != null
					&& tab.getTAB_TEXT_COLOR()!=null) {
				holder.parentLayout.setBackgroundColor(Color.parseColor(tab
						.getTAB_BG_COLOR()));
				holder.nameText.setTextColor(Color.parseColor(tab
						.getTAB_TEXT_COLOR()));
				holder.contactText.setTextColor(Color.parseColor(tab
						.getTAB_TEXT_COLOR()));
				holder.locationText.setTextColor(Color.parseColor(tab
						.getTAB_TEXT_COLOR()));
			}

			Logger.info(getClass(), wards.getWARDS().get(position)
					.getWARD_NAME() + "");
			holder.nameText.setText(wards.getWARDS().get(position)
					.getWARD_NAME());
			// The row position is stored as the view id. WardLocationListener and
			// WardContactListener read it back to find the ward.
			holder.contactText.setId(position);
			holder.locationText.setId(position);

			// For the client whose id equals "109", ignoring case, the location link is hidden.
			if (MCSApplication.client.getCLIENT_ID()
					.equalsIgnoreCase("109")) {
				holder.locationText.setVisibility(View.GONE);

			}

			// New listeners are attached on each bind. They rely only on the view id set above,
			// not on the row they were created for.
			holder.locationText.setOnClickListener(new WardLocationListener(
					this));
			holder.contactText
					.setOnClickListener(new WardContactListener(this));

			return convertView;
		}

	}

	static class WardViewHolder {
		TextView nameText;
		TextView locationText;
		TextView contactText;
		LinearLayout parentLayout;
	}

	/** A tap on a ward's location opens the councillors of the ward whose position is the view's id. */
	class WardLocationListener implements View.OnClickListener {
		WardLocationListener(WardAdapter adapter) {
		}

		@Override
		public void onClick(View view) {
			openWard(wards.getWARDS().get(view.getId()).getWARD_ID(), view.getId());
		}
	}

	/** A tap on "contact the council" opens the members of the ward whose position is the view's id. */
	class WardContactListener implements View.OnClickListener {
		WardContactListener(WardAdapter adapter) {
		}

		@Override
		public void onClick(View view) {
			// The ward is looked up from the loaded list by the position stored in the tapped
			// view's id.
			WARDS.WARD ward = wards.getWARDS().get(view.getId());
			openMembers(ward.getWARD_ID(), ward.getWARD_NAME(), view.getId());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Whole-row taps are only logged. Navigation happens through the location and contact
		// texts.
		Logger.info(getClass(), "===onItemClicked===="
				+ position);

	}

	/**
	 * The councillors screen gets the same background as the tapped row: the cycled array colour
	 * (same position % size rule), or else the tab's background colour.
	 */
	private void openMembers(String wardNo, String wardName, int position) {
		FragmentTransaction trans = activity.getSupportFragmentManager()
				.beginTransaction();

		CouncillorsFragment frag = new CouncillorsFragment();
		frag.setTab(tab);
		frag.setWard(wardNo, wardName);
		if(colors.size()>0) {
			frag.setBackground(colors.get(position % colors.size()));
		}else if(tab!=null && tab.getTAB_BG_COLOR()!=null){
			frag.setBackground(tab.getTAB_BG_COLOR());
		}

		// The fragment is added with an empty tag, while openWard tags it with the tab name.
		trans.replace(R.id.realtabcontent, frag, "");
		trans.addToBackStack(null);

		trans.commit();
	}

	/**
	 * Unlike openMembers, this ignores the colour array and uses the tab's background colour or
	 * white. It also reads the ward name from the list by position.
	 */
	private void openWard(String wardNo, int position) {

		FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();

		CouncillorsFragment frag = new CouncillorsFragment();
		frag.setTab(tab);
		frag.setWard(wardNo, wards.getWARDS().get(position).getWARD_NAME());
		if (tab.getTAB_BG_COLOR() != null) {
			frag.setBackground(tab.getTAB_BG_COLOR());
		} else {
			frag.setBackground("#FFFFFF");
		}

		trans.replace(R.id.realtabcontent, frag, tab.getTAB_NAME());
		trans.addToBackStack(null);

		trans.commit();
	}
}
