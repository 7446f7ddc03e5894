/*
 * createPages reads the extras and builds one or two pages. For anything other than an asset,
 * reportJson first collects the codes of final task statuses from the lookup values. It then asks
 * DatabaseHelper for the record's tasks using those codes and wraps the rows as report JSON.
 */
package council.belfast.app.mobileWorker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.pojos.LookupValues;
import council.belfast.app.pojos.TASK_STATU;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;

/**
 * One service request, case or asset of the worker. Extras: "TAB" (the worker's Tab), "SUB_PARAM"
 * (SP_CODE SERVICE_REQUEST, CASE or ASSET), "REPORT_ID" (the record's report_id) and "REPORT_PK"
 * (for an asset, its record's report_id, which is its asset_id; REPORT_ID when not given).
 * Pages: the details (SrDetailsFragment) and, for a service request or case, its open tasks
 * (TaskReportFragment, given the record as report JSON: Reports[0] with Task[]).
 */
public class SrDetailsHost extends SrDetailsActivity implements SrDetailsFragment.OnFragmentInteractionListener {

	@Override
	protected ArrayList<Fragment> createPages() {
		Tab tab = (Tab) getIntent().getSerializableExtra("TAB");
		SUB_PARAM subParam = (SUB_PARAM) getIntent().getSerializableExtra("SUB_PARAM");
		int reportId = getIntent().getIntExtra("REPORT_ID", 0);
		// Defaults to REPORT_ID: REPORT_ID 57 with no REPORT_PK gives 57 for both.
		int reportPk = getIntent().getIntExtra("REPORT_PK", reportId);
		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		pages.add(SrDetailsFragment.newInstance(reportId, tab, reportPk, subParam));
		if (!"ASSET".equalsIgnoreCase(subParam.getSP_CODE())) {
			pages.add(TaskReportFragment.newInstance(reportJson(reportId), tab, subParam));
		}
		return pages;
	}

	/** The record with its tasks that are not in a final status, as TaskReportFragment reads it. */
	String reportJson(int reportId) {
		String finalStatusCodes = "";
		LookupValues lookupValues = AppUtils.getLookupValues(this);
		for (TASK_STATU status : lookupValues.getLOV_VALUES().getTASK_STATUS()) {
			// IS_FINAL is compared as the string "1"; each matching code is trimmed and followed
			// by a comma, so codes "CLO " and "CAN" give "CLO,CAN,".
			if ("1".equals(status.getIS_FINAL())) {
				finalStatusCodes = finalStatusCodes + status.getCODE().trim() + ",";
			}
		}
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.getDatabase();
		try {
			JSONObject report = new JSONObject();
			// report_id goes in as a number here, whereas ReportDetailsActivity's report JSON
			// stores it as text.
			report.put("report_id", reportId);
			JSONArray tasks = new JSONArray();
			Cursor cursor = helper.getTasks(db, null, null, finalStatusCodes, "false", reportId, 0);
			while (cursor.moveToNext()) {
				JSONObject task = new JSONObject();
				for (String column : new String[] {"task_id", "task_type_name", "address", "status", "action"}) {
					String value = cursor.getString(cursor.getColumnIndex(column));
					// JSONObject.NULL keeps the key with a JSON null, because put with a plain
					// null would drop it, unlike ReportDetailsActivity.rows, which writes "".
					task.put(column, value == null ? JSONObject.NULL : value);
				}
				tasks.put(task);
			}
			cursor.close();
			report.put("Task", tasks);
			return new JSONObject().put("Reports", new JSONArray().put(report)).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the task page gets null instead of a report.
			return null;
		} finally {
			// Closed in finally, so the database is released even when a JSON error returns early.
			db.close();
		}
	}
}
