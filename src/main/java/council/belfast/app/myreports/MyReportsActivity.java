/*
 * Shows the stored reports at once, then downloads fresh ones in the background and redraws once
 * they are saved. The filters are a map from column to values; the map goes to
 * FilterOptionsActivity and is merged back from its result, and every redraw reruns
 * DatabaseHelper.getMyReports with it. The list rows and reportIds are rebuilt together so that a
 * tapped position maps to its report. A tap loads that report's pictures and opens
 * EvidenceViewFragment in evidence_frame on the back stack. Every database read takes a handle
 * from the helper and closes it in finally.
 */
package council.belfast.app.myreports;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import council.belfast.app.MCSApplication;
import council.belfast.app.database.DataSync;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.pojos.Evidence;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AlertDialogHelper;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ContextHelper;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

/**
 * My reports (the tab whose LOCAL_VIEW is MY_REPORTS): the reports the signed-in user sent with
 * the category forms. They are downloaded from the council (iGetMyReports) into the local
 * database (DatabaseHelper.MY_REPORTS, whose values FilterOptionsActivity offers) and listed
 * newest first; until the download is in, the list shows the last one.
 * Filter opens FilterOptionsActivity with the tab (SELECTED_TAB) and the filters in use (Data).
 * It hands back (result code 10) the fields changed on its screen, which are applied over the
 * filters in use; the list then shows only the reports that match. A tap on a report shows its
 * pictures in EvidenceViewFragment's pager.
 */
public class MyReportsActivity extends FragmentActivity {

	/**
	 * The request code sent to FilterOptionsActivity; onActivityResult checks it so that other
	 * results are ignored.
	 */
	static final int FILTER_REQUEST = 1;
	/**
	 * FilterOptionsActivity must return this result code for its Data to be used. RESULT_OK (-1)
	 * or a cancel (0) leaves the filters as they were.
	 */
	static final int FILTER_RESULT = 10;

	/**
	 * The tab whose LOCAL_VIEW is MY_REPORTS, matched ignoring case. Its name and colours head the
	 * screen, and it is passed on to the filter screen.
	 */
	private Tab tab;
	/** Column of the user's reports to the values shown (a column with no values filters nothing). */
	private HashMap<String, ArrayList<String>> filters = new HashMap<String, ArrayList<String>>();
	/** The report id of each row of the list. */
	private final ArrayList<Integer> reportIds = new ArrayList<Integer>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reports);
		// There is no break, so if several tabs match, the last one wins.
		for (Tab each : AppUtils.getTabs(this).getTABS()) {
			if ("MY_REPORTS".equalsIgnoreCase(each.getLOCAL_VIEW())) {
				tab = each;
			}
		}
		View header = findViewById(R.id.my_reports_header);
		TextView title = (TextView) findViewById(R.id.my_reports_title);
		title.setText(tab.getTAB_NAME());
		// A colour is applied only when one is given, in a form Color.parseColor accepts such as
		// "#RRGGBB"; otherwise the layout's colours stay.
		if (tab.getTAB_BG_COLOR() != null && !tab.getTAB_BG_COLOR().isEmpty()) {
			header.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
		}
		if (tab.getHEADER_FONT_IMAGE_COLOR() != null && !tab.getHEADER_FONT_IMAGE_COLOR().isEmpty()) {
			title.setTextColor(Color.parseColor(tab.getHEADER_FONT_IMAGE_COLOR()));
		}
		Button filterButton = (Button) findViewById(R.id.btn_filter);
		filterButton.setText(MCSApplication.textMessages.getFILTER_BUTTON());
		filterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyReportsActivity.this, FilterOptionsActivity.class);
				intent.putExtra("SELECTED_TAB", tab);
				// The map goes in as a serialised extra, so changes made there come back only
				// through the result.
				intent.putExtra("Data", filters);
				startActivityForResult(intent, FILTER_REQUEST);
			}
		});
		listView = (ListView) findViewById(R.id.my_reports_list);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes reportIds, which is filled in the same order as the adapter
				// rows, so position 2 opens the third report listed.
				showPictures(reportIds.get(position));
			}
		});
		// Must run after listView is set above, since showReports sets its adapter.
		showReports();
		new MyReportsDownload().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes and a non-null Data extra are required; otherwise the filters and the list
		// stay as they are.
		if (requestCode == FILTER_REQUEST && resultCode == FILTER_RESULT && data != null
				&& data.getSerializableExtra("Data") != null) {
			// putAll merges the result into the filters. Columns in the result replace their old
			// values, and columns it leaves out keep theirs. For example, {status:[Open],
			// category:[Bins]} merged with {status:[Closed]} gives {status:[Closed],
			// category:[Bins]}.
			filters.putAll((HashMap<String, ArrayList<String>>) data.getSerializableExtra("Data"));
			showReports();
		}
	}

	/** Lists the stored reports that match the filters. */
	private void showReports() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Cleared first so the ids line up with the new rows; stale ids would open the wrong
		// report's pictures.
		reportIds.clear();
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.getDatabase();
		try {
			Cursor cursor = helper.getMyReports(db, filters);
			try {
				while (cursor.moveToNext()) {
					Map<String, String> row = new HashMap<String, String>();
					// These names must match both the cursor's columns and the adapter's from
					// array below. A missing column gives getColumnIndex -1, and reading that
					// index fails.
					for (String column : new String[] {"category_name", "description", "location", "status_name"}) {
						row.put(column, cursor.getString(cursor.getColumnIndex(column)));
					}
					rows.add(row);
					// Added together with its row so both lists keep the same index.
					reportIds.add(cursor.getInt(cursor.getColumnIndex("report_id")));
				}
			} finally {
				cursor.close();
			}
		} finally {
			// Closed in finally, so a failed query still releases the handle.
			db.close();
		}
		// A new adapter replaces the old one on every redraw; with no matching rows the list is
		// empty.
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.my_report_row,
				new String[] {"category_name", "description", "location", "status_name"},
				new int[] {R.id.report_title, R.id.report_description, R.id.report_location, R.id.report_status}));
	}

	/** Shows the report's pictures in the evidence pager over the list (back closes it); nothing for none. */
	private void showPictures(int reportId) {
		ArrayList<Evidence> evidences = new ArrayList<Evidence>();
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.getDatabase();
		try {
			Cursor cursor = helper.getMyReportPictures(db, reportId);
			try {
				while (cursor.moveToNext()) {
					Evidence evidence = new Evidence();
					evidence.setFile_name(cursor.getString(cursor.getColumnIndex("file_name")));
					evidence.setFile_url(cursor.getString(cursor.getColumnIndex("file_url")));
					evidence.setMime_type(cursor.getString(cursor.getColumnIndex("mime_type")));
					evidences.add(evidence);
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		if (evidences.isEmpty()) {
			return;
		}
		// Replacing into evidence_frame with addToBackStack lets Back undo it. A second tap
		// replaces the first pager and adds another back-stack entry.
		EvidenceViewFragment fragment = new EvidenceViewFragment();
		fragment.setEvidences(evidences);
		getSupportFragmentManager().beginTransaction().replace(R.id.evidence_frame, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * Downloads the user's reports (iGetMyReports) and keeps them in place of the stored ones; then
	 * lists them, or shows why the council refused (a guest has no reports of their own).
	 */
	class MyReportsDownload extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * The stored reports are replaced only when P_RESULT is 1, so a refusal or failure leaves
		 * the old ones. The reply is returned either way so onPostExecute can tell a failure
		 * (null) from a refusal (P_RESULT not 1).
		 */
		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				JSONObject request = AppUtils.newRequest(MyReportsActivity.this, "iGetMyReports");
				JSONObject reply = new ContextHelper(MyReportsActivity.this).sendEncrypted(request);
				if (reply != null && reply.optInt("P_RESULT") == 1) {
					DatabaseHelper helper = DatabaseHelper.getInstance(MyReportsActivity.this);
					SQLiteDatabase db = helper.getDatabase();
					try {
						// P_DATA is handed to DataSync.rows together with both table names. A
						// missing P_DATA makes getJSONObject throw, which ends in the catch below.
						helper.replaceMyReports(db, DataSync.rows(reply.getJSONObject("P_DATA"), DatabaseHelper.MY_REPORTS, DatabaseHelper.MY_REPORT_EVIDENCE));
					} finally {
						db.close();
					}
				}
				return reply;
			} catch (Exception e) {
				// Any exception, including JSON or database errors, becomes null, and the user
				// sees the check-your-internet alert.
				Logger.info(MyReportsActivity.class, "My reports not downloaded: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject reply) {
			// When the screen is closing, no dialog is shown and the list is not redrawn.
			if (isFinishing()) {
				return;
			}
			TEXT_MESSAGES messages = MCSApplication.textMessages;
			// Null means either no reply at all or an exception while asking.
			if (reply == null) {
				new AlertDialogHelper(MyReportsActivity.this).showDialog(messages.getCOMMON_ALERT(),
						messages.getCOMMON_CHECK_YOUR_INTERNET(), messages.getOK_BUTTON(), null);
			} else if (reply.optInt("P_RESULT") != 1) {
				// The server's P_MESSAGE is shown as given; optString gives an empty message when
				// none is sent.
				new AlertDialogHelper(MyReportsActivity.this).showDialog(messages.getCOMMON_ALERT(),
						reply.optString("P_MESSAGE"), messages.getOK_BUTTON(), null);
			} else {
				// The stored rows have changed, so the list is redrawn with the filters in use.
				showReports();
			}
		}
	}
}
