/*
 * Builds the page list once in onCreate and hands it to SrDetailsActivity.showPages, so its layout
 * must contain the R.id.pager that method looks up. An asset gets three pages built from its ids
 * alone. Any other record is read once from the database and turned into report JSON, a regions
 * JSON and two risk objects, spread over seven pages. onResume registers the activity with
 * MobileWorkerHelper and reloads the pages through SrDetailsActivity.resumePages.
 */
package council.belfast.app.mobileWorker;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.mobileWorker.pojos.ServiceRisk;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.thanet.android.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the worker's records (a service request, a case or an asset of the local database) as
 * pages the user swipes through. Extras: TAB (Tab), REPORT_ID and ASSET_ID (int), SUB_PARAM (its
 * SP_CODE is SERVICE_REQUEST, CASE or ASSET); MobileWorkerHelper.recordIntent builds them.
 * The pages that read a report JSON get the record's, built from the database.
 */
public class ReportDetailsActivity extends AppCompatActivity implements SrDetailsFragment.OnFragmentInteractionListener {

	/** What a page does when its host comes back to the front: it reloads what it shows. */
	public interface ActivityCallbacks extends council.belfast.app.mobileWorker.ActivityCallbacks {
	}

	private Tab tab;
	private int reportId;
	private int assetId;
	private SUB_PARAM subParam;
	private List<Fragment> pages = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_details_activity);
		tab = (Tab) getIntent().getSerializableExtra("TAB");
		reportId = getIntent().getIntExtra("REPORT_ID", 0);
		assetId = getIntent().getIntExtra("ASSET_ID", 0);
		subParam = (SUB_PARAM) getIntent().getSerializableExtra("SUB_PARAM");

		// The list order is the swipe order; an asset's pages get only the ids, so no database
		// read happens on this branch.
		if (subParam.getSP_CODE().equalsIgnoreCase("ASSET")) {
			pages.add(ReportDetailsFragment.newInstance(reportId, tab, assetId, subParam));
			pages.add(ReportDetailsFragment2.newInstance(reportId, tab, assetId, subParam));
			pages.add(SrDetailsFragment.newInstance(reportId, tab, assetId, subParam));
		} else {
			DatabaseHelper helper = DatabaseHelper.getInstance(this);
			SQLiteDatabase db = helper.getDatabase();
			try {
				Cursor record = helper.getReportDetails(db, reportId);
				// The record cursor stays open until every page is built, because category_name
				// and both risk columns are read from it after reportJson.
				record.moveToFirst();
				String report = reportJson(helper, db, record);
				pages.add(ReportDetailsPageOneFragment.newInstance(report, tab, subParam));
				pages.add(ReportDetailsFragment.newInstance(reportId, tab, assetId, subParam));
				pages.add(ReportDetailsFragment2.newInstance(reportId, tab, assetId, subParam));
				pages.add(ReportNotesFragment.newInstance(report, tab, subParam));
				QuestionAnswerFragment questions = new QuestionAnswerFragment();
				Bundle args = new Bundle();
				// category_name becomes the one region's name, e.g. a category "X" gives
				// [{"REGION_NAME":"X","INFORMATIONS":[...]}].
				args.putString("param1", regionsJson(helper, db, record.getString(record.getColumnIndexOrThrow("category_name"))));
				questions.setArguments(args);
				pages.add(questions);
				pages.add(RiskStandardFragment.newInstance(risks(record, "standard_risks")));
				pages.add(RiskNonStandardFragment.newInstance(risks(record, "non_standard_risks")));
				record.close();
			} finally {
				// The database closes in finally even when a page fails to build.
				db.close();
			}
		}

		if (!subParam.getSP_CODE().equalsIgnoreCase("ASSET")) {
			// A service request or case is allocated to owners and contributors.
			Button allocate = (Button) findViewById(R.id.allocate_btn);
			allocate.setText(AppUtils.getTextMessages(this).getMW_ALLOCATE_TITLE());
			allocate.setVisibility(View.VISIBLE);
			allocate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// AllocateActivity receives the id under the lowercase key report_id, unlike
					// this activity's REPORT_ID.
					startActivity(new Intent(ReportDetailsActivity.this, AllocateActivity.class).putExtra("report_id", reportId));
				}
			});
		}

		SrDetailsActivity.showPages(this, pages);
	}

	/** Back in front: the pages shown so far reload (a record opened from here may have changed them). */
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, so MobileWorkerHelper.openPage starts the next record from
		// whichever host is in front.
		MobileWorkerHelper.setHost(this);
		SrDetailsActivity.resumePages(this);
	}

	/**
	 * The record (its row in record) as the report pages read it:
	 * {"Reports":[{status_name, priority, report_id, QueAns, Evidence, Task, Note}]}.
	 */
	private String reportJson(DatabaseHelper helper, SQLiteDatabase db, Cursor record) {
		try {
			JSONObject report = new JSONObject();
			// The cursor is moved to the first row again here; with no row, the three fields are
			// left out and the lists are still built.
			if (record.moveToFirst()) {
				report.put("status_name", record.getString(record.getColumnIndexOrThrow("status_name")));
				report.put("priority", record.getString(record.getColumnIndexOrThrow("priority_name")));
				report.put("report_id", record.getString(record.getColumnIndexOrThrow("disp_report_id")));
			}
			// Each list is a JSONArray of objects keyed by column name, e.g. a Task row
			// {"task_id":"12","task_type_name":...}; rows closes each cursor it is given.
			report.put("QueAns", rows(helper.getQuestions(db, reportId), "question", "answer"));
			report.put("Evidence", rows(helper.getFiles(db, reportId, "%kkk%"), "file_thumb_url", "file_url", "mime_type"));
			report.put("Task", rows(helper.getTasks(db, null, null, "", "false", reportId, 0), "task_id", "task_type_name", "address", "status", "action"));
			report.put("Note", rows(helper.getNotes(db, reportId), "note_title", "note_matter", "created_on", "note_visibility", "photo"));
			return new JSONObject().put("Reports", new JSONArray().put(report)).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the pages get "{}", which has no Reports array.
			return "{}";
		}
	}

	/** The record's questions as QuestionAnswerFragment reads them: one region, the record's category. */
	private String regionsJson(DatabaseHelper helper, SQLiteDatabase db, String region) {
		Cursor questions = helper.getQuestions(db, reportId);
		try {
			JSONArray informations = new JSONArray();
			while (questions.moveToNext()) {
				informations.put(new JSONObject()
						.put("QUESTION", questions.getString(questions.getColumnIndexOrThrow("question")))
						.put("ANSWER", questions.getString(questions.getColumnIndexOrThrow("answer"))));
			}
			return new JSONArray().put(new JSONObject().put("REGION_NAME", region).put("INFORMATIONS", informations)).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "[]";
		} finally {
			questions.close();
		}
	}

	/** Rows of a cursor as JSON objects of the given columns (a null value as ""). */
	private JSONArray rows(Cursor cursor, String... columns) throws JSONException {
		// Every value is read with getString whatever its type, so numbers arrive as text; null is
		// stored as "", since JSONObject.put with a null value would leave the key out.
		JSONArray rows = new JSONArray();
		try {
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (String column : columns) {
					String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
					row.put(column, value == null ? "" : value);
				}
				rows.put(row);
			}
		} finally {
			// Closed in finally, so the cursor is released even when put throws.
			cursor.close();
		}
		return rows;
	}

	/** The record's risks of one kind ({"risk":[...]} in the column), null when it has none. */
	private ServiceRisk risks(Cursor record, String column) {
		String risks = record.getString(record.getColumnIndexOrThrow(column));
		// A null column gives null, which is passed on to the risk page; otherwise Gson maps the
		// stored JSON onto ServiceRisk.
		return risks == null ? null : new Gson().fromJson(risks, ServiceRisk.class);
	}
}
