/*
 * Puts a sync in front of everything: on a first start DataSync runs, and its completion Runnable
 * swaps the record list into the content frame. The list fragment reads rows from DatabaseHelper
 * into string arrays, and its adapter draws them. A tap pushes a details fragment onto the back
 * stack, while the arrow starts a separate activity through MobileWorkerHelper.recordIntent. The
 * drawer is a second, independent path that pushes a map fragment into another container.
 */
package council.belfast.app.mobileWorker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import council.belfast.app.MCSApplication;
import council.belfast.app.database.DataSync;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.fragments.ReportDetailsFragment;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.thanet.android.app.R;

/**
 * The mobile worker's home, opened by a MOBILE_WORKER tab with the tab ("TAB"). It syncs the
 * local database with the council server, then lists the worker's records in R.id.content_frame;
 * a record opens its details (fragments/ReportDetailsFragment) in the same frame, and its row's
 * arrow opens the record's pages (ReportDetailsActivity). The drawer (R.id.drawer_layout) opens
 * the team maps (OwnerMapFragment: MONITOR, every worker, and LONE_WORKERS, the checked-in ones)
 * over the records in R.id.content_view.
 */
public class MWHomeFragmentActivity extends AppCompatActivity implements OwnerMapFragment.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mw_home_layout);
		Tab tab = (Tab) getIntent().getSerializableExtra("TAB");
		TextView title = (TextView) findViewById(R.id.mw_tab_title);
		title.setText(tab.getTAB_NAME());
		title.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
		title.setTextColor(Color.parseColor(tab.getTAB_TEXT_COLOR()));
		setUpDrawer(tab);
		// Only on a first start: after a rotation the fragment manager restores the list itself,
		// so neither a new sync nor a second list is needed.
		if (savedInstanceState == null) {
			// The Runnable runs when the sync finishes, which may be after the user has left;
			// showReports guards for that.
			new DataSync(this, new Runnable() {
				@Override
				public void run() {
					showReports();
				}
			}).execute();
		}
	}

	private void setUpDrawer(final Tab tab) {
		TEXT_MESSAGES messages = AppUtils.getTextMessages(this);
		// types and titles are parallel arrays: drawer position 0 opens the MONITOR map titled
		// MW_TEAM_MAP, and position 1 opens the LONE_WORKERS one.
		final String[] types = new String[] {"MONITOR", "LONE_WORKERS"};
		final String[] titles = new String[] {messages.getMW_TEAM_MAP(), messages.getMW_LONE_WORKERS()};
		ListView drawerList = (ListView) findViewById(R.id.mw_drawer_list);
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
				// Added to the back stack, so Back closes the map and shows R.id.content_view's
				// previous contents again.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_view, OwnerMapFragment.newInstance(types[position], tab, titles[position]))
						.addToBackStack(null)
						.commit();
			}
		});
	}

	/** The team map's menu button: opens the home's drawer (R.id.drawer_layout) when it has one. */
	public void openNavigationDrawer() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// A layout without the drawer gives null here, and the button then does nothing.
		if (drawer != null) {
			drawer.openDrawer(GravityCompat.START);
		}
	}

	private void showReports() {
		// Committing after the state is saved throws IllegalStateException, and a finishing
		// activity has no use for the list, so a late sync result is dropped.
		if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, new ReportListFragment())
					.commit();
		}
	}

	/**
	 * The worker's records as the local database holds them, read again each time the list is
	 * shown, so a record removed on its details screen is gone when the worker comes back.
	 */
	public static class ReportListFragment extends ListFragment {

		/**
		 * Each entry holds [0] report_id, [1] title, [2] status_name, [3] report_type and [4]
		 * asset_id as strings; asset_id is read as an int and turned into text (42 becomes "42")
		 * so the arrow can parse it back.
		 */
		private ArrayList<String[]> reports = new ArrayList<String[]>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// onCreateView runs again whenever the fragment returns from the back stack while this
			// field survives, so without clearing, every row would be listed twice.
			reports.clear();
			DatabaseHelper helper = DatabaseHelper.getInstance(getActivity());
			SQLiteDatabase db = helper.getDatabase();
			try {
				Cursor cursor = helper.getReports(db);
				while (cursor.moveToNext()) {
					reports.add(new String[] {
							cursor.getString(cursor.getColumnIndex("report_id")),
							cursor.getString(cursor.getColumnIndex("title")),
							cursor.getString(cursor.getColumnIndex("status_name")),
							cursor.getString(cursor.getColumnIndex("report_type")),
							"" + cursor.getInt(cursor.getColumnIndex("asset_id")) });
				}
				cursor.close();
			} finally {
				// Closed in finally, so a failed read does not leave the database open.
				db.close();
			}
			View view = super.onCreateView(inflater, container, savedInstanceState);
			view.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
			setListAdapter(new ReportAdapter());
			return view;
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			Bundle args = new Bundle();
			// The id stored as text is parsed back, e.g. "118" to 118; task_id is always 0 from
			// this list.
			args.putInt("report_id", Integer.parseInt(reports.get(position)[0]));
			args.putInt("task_id", 0);
			ReportDetailsFragment details = new ReportDetailsFragment();
			details.setArguments(args);
			// Replaces the list in the same frame and records the change, so Back returns to the
			// list, which then reloads in onCreateView.
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, details)
					.addToBackStack(null)
					.commit();
		}

		private class ReportAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return reports.size();
			}

			@Override
			public Object getItem(int position) {
				return reports.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are inflated only when there is no view to recycle; the status indicator is
				// hidden at that point, and recycled rows keep it hidden.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.mw_report_details_list_item_layout, parent, false);
					convertView.findViewById(R.id.taskStatusIndicator).setVisibility(View.GONE);
				}
				((TextView) convertView.findViewById(R.id.mw_heading_txt)).setText(reports.get(position)[1]);
				((TextView) convertView.findViewById(R.id.mw_desc_txt)).setText(reports.get(position)[2]);
				// The row's arrow opens the record's pages (ReportDetailsActivity).
				final String[] report = reports.get(position);
				// The listener is set on every call, because a recycled row would otherwise open
				// the record it showed before; the tab is read from the host's intent at tap time.
				convertView.findViewById(R.id.arrow_select).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(MobileWorkerHelper.recordIntent(getActivity(),
								(Tab) getActivity().getIntent().getSerializableExtra("TAB"), report[3],
								Integer.parseInt(report[0]), Integer.parseInt(report[4])));
					}
				});
				return convertView;
			}
		}
	}
}
