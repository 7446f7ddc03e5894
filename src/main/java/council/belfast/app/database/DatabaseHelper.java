/*
 * A single helper made on the application context serves the whole process. getDatabase makes sure
 * SQLiteOpenHelper has created or upgraded the file, then opens a separate handle on it. Every
 * read goes through select, which makes the cursor load its rows before it is returned, so the
 * caller can close its handle at once. deleteReport and replace run their statements in one
 * transaction, so a failure rolls back the whole change. The worker's tables are named in
 * DbTables.ALL and replaced by replaceAll; the user's reports are replaced by replaceMyReports.
 */
package council.belfast.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import council.belfast.app.db.DbTables;

/**
 * The mobile worker's local database: the records (service requests, cases and assets) the
 * council server hands the signed-in worker, with their questions, tasks, notes, evidence files,
 * owners, assets, addresses, outcomes, relationships and task forms. DataSync fills the tables;
 * rows the app changes (evidence added, task times edited) carry sync_status "1" until they are
 * uploaded.
 *
 * Ids: a record's report_id, a task's task_id and an asset's asset_id come from one sequence of
 * the server, and an asset's own record has report_id = asset_id.
 *
 * The one open call is getDatabase(): each call opens a new read-write handle, which the caller
 * may close when it has run its query (each query has read its rows by the time it returns).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "mobile_worker.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which drops and recreates the tables.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Run in this order by onCreate, only when the file has no tables yet; a changed statement
	 * reaches existing installs only through a version bump.
	 */
	static final String[] SCHEMA = {
		"CREATE TABLE " + DbTables.REPORTS + " (report_id INTEGER PRIMARY KEY, disp_report_id TEXT,"
				+ " report_type TEXT, title TEXT, category_id TEXT, category_name TEXT, status TEXT,"
				+ " status_name TEXT, priority TEXT, priority_name TEXT, lifecycle_id TEXT, is_final TEXT,"
				+ " incident_location TEXT, incident_latitude TEXT, incident_longitude TEXT, asset_id INTEGER,"
				+ " user_name TEXT, evidence_thumb_url TEXT, created_on TEXT,"
				+ " standard_risks TEXT, non_standard_risks TEXT)",
		"CREATE TABLE " + DbTables.QUESTIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_id INTEGER,"
				+ " question TEXT, answer TEXT)",
		"CREATE TABLE " + DbTables.TASKS + " (task_id INTEGER PRIMARY KEY, report_id INTEGER, subject TEXT,"
				+ " task_description TEXT, task_type INTEGER, task_type_name TEXT, action TEXT, status INTEGER,"
				+ " status_name TEXT, priority_name TEXT, address TEXT, form_id TEXT, category_id TEXT,"
				+ " lifecycle_id TEXT, evidence_thumb_url TEXT, planned_start INTEGER, planned_end TEXT,"
				+ " scheduled_start INTEGER, scheduled_end TEXT, actual_start TEXT, actual_end TEXT,"
				+ " actual_travel_time TEXT, planned_travel_time TEXT, duration TEXT, duration_uom TEXT,"
				+ " sync_status TEXT, updated_by TEXT, updated_on TEXT)",
		"CREATE TABLE " + DbTables.NOTES + " (note_id TEXT PRIMARY KEY, report_id INTEGER, type INTEGER,"
				+ " type_pk INTEGER, note_type TEXT, note_title TEXT, note_matter TEXT, note_visibility TEXT,"
				+ " created_on TEXT, photo TEXT)",
		"CREATE TABLE " + DbTables.EVIDENCE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_id INTEGER,"
				+ " task_id INTEGER, asset_id INTEGER, evidence_type TEXT, file_name TEXT, file_url TEXT,"
				+ " file_thumb_url TEXT, mime_type TEXT, sync_status TEXT)",
		"CREATE TABLE " + DbTables.OWNERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_id INTEGER,"
				+ " task_id INTEGER, owner_name TEXT, owner_disp TEXT, owner_type_disp TEXT, email TEXT, photo TEXT)",
		"CREATE TABLE " + DbTables.ASSETS + " (asset_id INTEGER PRIMARY KEY, asset_name TEXT,"
				+ " asset_description TEXT)",
		"CREATE TABLE " + DbTables.ADDRESSES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
				+ " type_pk INTEGER, locaiton_address TEXT, purpose TEXT, location_latitude TEXT,"
				+ " location_longitude TEXT)",
		"CREATE TABLE " + DbTables.OUTCOMES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_id INTEGER,"
				+ " activity_name TEXT, outcome_name TEXT, result_name TEXT, created_on TEXT)",
		"CREATE TABLE " + DbTables.RELATIONSHIPS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " from_type_id INTEGER, from_data TEXT, from_relationship TEXT, to_type_id INTEGER,"
				+ " to_data TEXT, to_relationship TEXT)",
		"CREATE TABLE " + DbTables.TASK_FORMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_form_id TEXT,"
				+ " task_id INTEGER, report_id INTEGER, category_name TEXT)"
	};

	// ---- the user's own reports (My reports), apart from the worker's records: DataSync's
	// download does not touch them.

	/** The reports the signed-in user sent with the category forms (iGetMyReports). */
	public static final String MY_REPORTS = "my_reports";
	/** The files sent with the user's reports. */
	public static final String MY_REPORT_EVIDENCE = "my_report_evidence";

	/**
	 * IF NOT EXISTS lets these statements run on a database that already has the tables and keeps
	 * their rows.
	 */
	static final String[] MY_REPORTS_SCHEMA = {
		"CREATE TABLE IF NOT EXISTS " + MY_REPORTS + " (report_id INTEGER PRIMARY KEY, form_id TEXT, category_id TEXT,"
				+ " category_name TEXT, status TEXT, status_name TEXT, location TEXT, description TEXT)",
		"CREATE TABLE IF NOT EXISTS " + MY_REPORT_EVIDENCE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, report_id INTEGER,"
				+ " file_name TEXT, file_url TEXT, mime_type TEXT)"
	};

	/**
	 * Replaced only by getInstance, under the class lock.
	 */
	private static DatabaseHelper instance;

	/**
	 * Always the application context, which getInstance passes in.
	 */
	private final Context context;

	/**
	 * Private: all callers go through getInstance, so only one helper is used.
	 */
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		// The application context is the same object for the whole process, so after the first
		// call this returns the same helper.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The worker's tables are made first, then the user's report tables.
		for (String table : SCHEMA) {
			db.execSQL(table);
		}
		for (String table : MY_REPORTS_SCHEMA) {
			db.execSQL(table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the tables in DbTables.ALL are dropped; onCreate then recreates them empty, and
		// their data is gone until the next download.
		for (String table : DbTables.ALL) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	/** A new read-write handle on the database (created on first use); the caller closes it. */
	public SQLiteDatabase getDatabase() {
		// getWritableDatabase creates or upgrades the file on first use; the lock stops two
		// threads from doing this at the same time.
		synchronized (this) {
			getWritableDatabase();
		}
		// This is a new connection, not the helper's own cached one, so closing it leaves the
		// helper's connection open.
		return SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/** Runs a query and reads its rows, so the cursor stays usable after the handle is closed. */
	private Cursor select(SQLiteDatabase db, String sql, String... args) {
		Cursor cursor = db.rawQuery(sql, args);
		// getCount makes the cursor run the query and fill its window now, while db is still open;
		// otherwise the rows would be read on the first move.
		cursor.getCount();
		return cursor;
	}

	// ---- the worker's records

	/** The worker's records for the worker home: id, title, category, status, priority, address, type. */
	public Cursor getReports(SQLiteDatabase db) {
		// Ordered by report_id, which comes from one server sequence, so the order is the order of
		// the ids.
		return select(db, "SELECT report_id, disp_report_id, report_type, title, category_name, status,"
				+ " status_name, priority, priority_name, incident_location, asset_id FROM " + DbTables.REPORTS
				+ " ORDER BY report_id");
	}

	/** One record: status, priority, lifecycle_id, report_id. */
	public Cursor getReport(SQLiteDatabase db, int reportId) {
		// The id is bound as text; the INTEGER affinity of report_id makes "42" match 42.
		return select(db, "SELECT report_id, status, priority, lifecycle_id, is_final FROM " + DbTables.REPORTS
				+ " WHERE report_id = ?", "" + reportId);
	}

	/** Every column of one record. */
	public Cursor getReportDetails(SQLiteDatabase db, int reportId) {
		return select(db, "SELECT * FROM " + DbTables.REPORTS + " WHERE report_id = ?", "" + reportId);
	}

	/** One service request or case: status_name, priority_name, disp_report_id. */
	public Cursor getSrDetails(SQLiteDatabase db, int reportId) {
		return select(db, "SELECT report_id, disp_report_id, status_name, priority_name FROM " + DbTables.REPORTS
				+ " WHERE report_id = ?", "" + reportId);
	}

	/** A record's incident_location, incident_latitude and incident_longitude. */
	public Cursor getLocation(SQLiteDatabase db, int reportId) {
		return select(db, "SELECT incident_location, incident_latitude, incident_longitude FROM "
				+ DbTables.REPORTS + " WHERE report_id = ?", "" + reportId);
	}

	/** Distinct values of a column of the user's own reports (columnExpr such as "distinct(status_name)"). */
	public Cursor query(SQLiteDatabase db, String columnExpr) {
		// columnExpr is put into the SQL text as written, so it can be any expression over
		// MY_REPORTS: "distinct(status_name)" gives one row for each status name.
		return select(db, "SELECT " + columnExpr + " FROM " + MY_REPORTS);
	}

	/**
	 * The service requests about an asset as one row whose "reports" column holds
	 * {"report":[{report_id, category_name, user_name, status_name, evidence_thumb_url}]}.
	 */
	public Cursor getServiceRequests(SQLiteDatabase db, int assetId) {
		// report_id <> asset_id leaves out the asset's own record; IFNULL turns NULL into "", so
		// every key is present in each JSON object.
		Cursor rows = select(db, "SELECT report_id, IFNULL(category_name, '') AS category_name, IFNULL(user_name, '') AS user_name,"
				+ " IFNULL(status_name, '') AS status_name, IFNULL(evidence_thumb_url, '') AS evidence_thumb_url FROM "
				+ DbTables.REPORTS + " WHERE asset_id = ? AND report_id <> asset_id", "" + assetId);
		try {
			JSONArray reports = new JSONArray();
			while (rows.moveToNext()) {
				// report_id is put as a number; the other columns, from index 1 on, are put as
				// strings under their aliases.
				JSONObject report = new JSONObject().put("report_id", rows.getInt(0));
				for (int i = 1; i < rows.getColumnCount(); i++) {
					report.put(rows.getColumnName(i), rows.getString(i));
				}
				reports.put(report);
			}
			// There is always exactly one row: with no matching requests it holds {"report":[]}.
			MatrixCursor cursor = new MatrixCursor(new String[] {"reports"});
			cursor.addRow(new Object[] {new JSONObject().put("report", reports).toString()});
			return cursor;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		} finally {
			// rows can be closed because its values have already been copied into the
			// MatrixCursor's JSON.
			rows.close();
		}
	}

	public Cursor getQuestions(SQLiteDatabase db, int reportId) {
		return select(db, "SELECT _id, report_id, question, answer FROM " + DbTables.QUESTIONS
				+ " WHERE report_id = ? ORDER BY _id", "" + reportId);
	}

	public Cursor getOutcomes(SQLiteDatabase db, int reportId) {
		return select(db, "SELECT * FROM " + DbTables.OUTCOMES + " WHERE report_id = ? ORDER BY _id", "" + reportId);
	}

	/** The owners of a record or of a task (ids share one sequence): owner_disp, owner_type_disp, owner_name, email, photo. */
	public Cursor getOwners(SQLiteDatabase db, int id) {
		// A record's own owners have task_id 0, while a task's owners match on task_id alone; so
		// an id of 42 gives record 42's own owners and task 42's owners, and with one shared
		// sequence only one of these exists.
		return select(db, "SELECT * FROM " + DbTables.OWNERS + " WHERE (report_id = ? AND task_id = 0) OR task_id = ? ORDER BY _id",
				"" + id, "" + id);
	}

	/** The relationships that have the record or asset at either end. */
	public Cursor getRelationships(SQLiteDatabase db, int id) {
		// Both placeholders take the same id, so a relationship counts if the id is at either end.
		return select(db, "SELECT * FROM " + DbTables.RELATIONSHIPS + " WHERE from_type_id = ? OR to_type_id = ?"
				+ " ORDER BY _id", "" + id, "" + id);
	}

	// ---- assets

	public Cursor getAssets(SQLiteDatabase db, int assetId) {
		// asset_id is the primary key, so this gives one row at most.
		return select(db, "SELECT * FROM " + DbTables.ASSETS + " WHERE asset_id = ?", "" + assetId);
	}

	/** The asset of a record: the record's status_name with the asset's asset_id, asset_name and asset_description. */
	public Cursor getAssetDetails(SQLiteDatabase db, int reportId) {
		// The inner JOIN gives no row when the record has no asset_id or its asset is not in the
		// assets table.
		return select(db, "SELECT r.report_id, r.status_name, a.asset_id, a.asset_name, a.asset_description FROM "
				+ DbTables.REPORTS + " r JOIN " + DbTables.ASSETS + " a ON a.asset_id = r.asset_id"
				+ " WHERE r.report_id = ?", "" + reportId);
	}

	// ---- addresses and notes (owned by a record, an asset or a task: AddressType)

	public Cursor getAddresses(SQLiteDatabase db, int id, int addressType) {
		// The arguments are bound in the order of the placeholders: the AddressType first, then
		// the owner's id.
		return select(db, "SELECT * FROM " + DbTables.ADDRESSES + " WHERE type = ? AND type_pk = ? ORDER BY _id",
				"" + addressType, "" + id);
	}

	public Cursor getLocations(SQLiteDatabase db, int id, int addressType) {
		return getAddresses(db, id, addressType);
	}

	/** A record's own notes. */
	public Cursor getNotes(SQLiteDatabase db, int reportId) {
		return getNotes(db, reportId, AddressType.REPORT);
	}

	public Cursor getNotes(SQLiteDatabase db, int id, int noteType) {
		// created_on is TEXT, so the rows sort as strings; this is time order only if the stored
		// format sorts that way.
		return select(db, "SELECT * FROM " + DbTables.NOTES + " WHERE type = ? AND type_pk = ? ORDER BY created_on",
				"" + noteType, "" + id);
	}

	public Cursor getAssetNotes(SQLiteDatabase db, int assetId) {
		return getNotes(db, assetId, AddressType.ASSET);
	}

	// ---- evidence files (mime_type LIKE / NOT LIKE a pattern)

	/** A record's own evidence whose mime_type is LIKE the pattern (the photos, with "image%"). */
	public Cursor getEvidence(SQLiteDatabase db, int reportId, String mimeLike) {
		// Only 'REPORT_EVI' rows count: files of the asset or of a task with the same report_id
		// are left out.
		return select(db, "SELECT * FROM " + DbTables.EVIDENCE + " WHERE evidence_type = 'REPORT_EVI'"
				+ " AND report_id = ? AND mime_type LIKE ? ORDER BY _id", "" + reportId, mimeLike);
	}

	/** A record's own evidence whose mime_type is NOT LIKE the pattern (documents and videos, with "image%"). */
	public Cursor getDocuments(SQLiteDatabase db, int reportId, String mimeLike) {
		return select(db, "SELECT * FROM " + DbTables.EVIDENCE + " WHERE evidence_type = 'REPORT_EVI'"
				+ " AND report_id = ? AND mime_type NOT LIKE ? ORDER BY _id", "" + reportId, mimeLike);
	}

	/** A record's own files except those whose mime_type is LIKE the pattern ("%kkk%" excludes none). */
	public Cursor getFiles(SQLiteDatabase db, int reportId, String excludeLike) {
		// Same as getDocuments: with "%kkk%" almost no mime_type matches, so every file of the
		// record is returned.
		return getDocuments(db, reportId, excludeLike);
	}

	public Cursor getUrls(SQLiteDatabase db, int reportId, String excludeLike) {
		return getDocuments(db, reportId, excludeLike);
	}

	/** The files of the asset of a record, except those whose mime_type is LIKE the pattern. */
	public Cursor getAssetFiles(SQLiteDatabase db, int reportId, String excludeLike) {
		// The subquery finds the record's asset_id; when it is NULL or the record is missing, NOT
		// LIKE and = both fail and no row is returned.
		return select(db, "SELECT * FROM " + DbTables.EVIDENCE + " WHERE evidence_type = 'ASSET_EVI'"
				+ " AND asset_id = (SELECT asset_id FROM " + DbTables.REPORTS + " WHERE report_id = ?)"
				+ " AND mime_type NOT LIKE ? ORDER BY _id", "" + reportId, excludeLike);
	}

	/** A task's files, except those whose mime_type is LIKE the pattern. */
	public Cursor getTaskFiles(SQLiteDatabase db, int taskId, String excludeLike) {
		// Selected by task_id alone, so all files of the task are found whatever report_id they
		// have.
		return select(db, "SELECT * FROM " + DbTables.EVIDENCE + " WHERE evidence_type = 'TASK_EVI'"
				+ " AND task_id = ? AND mime_type NOT LIKE ? ORDER BY _id", "" + taskId, excludeLike);
	}

	/** Evidence rows added here and not yet uploaded (sync_status "1"). */
	public Cursor getPendingEvidence(SQLiteDatabase db) {
		// sync_status is TEXT, so it is compared with the string '1'.
		return select(db, "SELECT * FROM " + DbTables.EVIDENCE + " WHERE sync_status = '1' ORDER BY _id");
	}

	// ---- tasks

	/**
	 * Tasks of a record (reportId 0: of all the worker's records), one task when taskId is not 0.
	 * With isFinal "false" the tasks whose status is one of the comma-separated finalStatusCodes
	 * are left out (the open tasks); with "true" only those are given. selection (extra condition)
	 * and orderBy may be null.
	 */
	public Cursor getTasks(SQLiteDatabase db, String selection, String orderBy, String finalStatusCodes,
			String isFinal, int reportId, int taskId) {
		// WHERE 1 = 1 lets each condition below be added with a plain AND. Example: reportId 3,
		// taskId 0, codes "5,7", isFinal "false" gives WHERE 1 = 1 AND report_id = ? AND status
		// NOT IN (?, ?) ORDER BY task_id with the arguments 3, 5, 7.
		StringBuilder sql = new StringBuilder("SELECT * FROM " + DbTables.TASKS + " WHERE 1 = 1");
		List<String> args = new ArrayList<String>();
		if (reportId != 0) {
			sql.append(" AND report_id = ?");
			args.add("" + reportId);
		}
		if (taskId != 0) {
			sql.append(" AND task_id = ?");
			args.add("" + taskId);
		}
		List<String> codes = new ArrayList<String>();
		// A null or blank string gives no codes; empty pieces are dropped, so "5, ,7" gives 5 and
		// 7.
		for (String code : (finalStatusCodes == null ? "" : finalStatusCodes).split(",")) {
			if (!code.trim().isEmpty()) {
				codes.add(code.trim());
			}
		}
		boolean onlyFinal = "true".equalsIgnoreCase(isFinal);
		// With no codes and isFinal "false" the status filter is left out; with no codes and
		// "true" it becomes status IN (), which SQLite accepts and which matches no task.
		if (!codes.isEmpty() || onlyFinal) {
			sql.append(onlyFinal ? " AND status IN (" : " AND status NOT IN (");
			for (int i = 0; i < codes.size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
				args.add(codes.get(i));
			}
			sql.append(")");
		}
		if (selection != null) {
			// selection is added as SQL text in brackets, so any OR inside it cannot widen the
			// conditions before it; it has no bound arguments of its own.
			sql.append(" AND (").append(selection).append(")");
		}
		// orderBy is also added as SQL text, for example "planned_start DESC".
		sql.append(" ORDER BY ").append(orderBy != null ? orderBy : "task_id");
		return select(db, sql.toString(), args.toArray(new String[0]));
	}

	/** The tasks of an asset's records (or of one record, for a record id): subject, address, status. */
	public Cursor getTasks(SQLiteDatabase db, int id) {
		// Both placeholders take the same id: for an asset, the subquery finds all its records,
		// including its own, whose report_id equals the id; for a record, only the first clause
		// normally matches.
		return select(db, "SELECT t.* FROM " + DbTables.TASKS + " t WHERE t.report_id = ? OR t.report_id IN"
				+ " (SELECT report_id FROM " + DbTables.REPORTS + " WHERE asset_id = ?) ORDER BY t.task_id",
				"" + id, "" + id);
	}

	/** One task with its planned, scheduled and actual times. */
	public Cursor getTask(SQLiteDatabase db, int taskId) {
		return select(db, "SELECT * FROM " + DbTables.TASKS + " WHERE task_id = ?", "" + taskId);
	}

	/** One task: subject, action, status_name, priority_name, task_id. */
	public Cursor getTaskDetails(SQLiteDatabase db, int taskId) {
		// Runs the same query as getTask, so the cursor has all columns, not just the ones listed.
		return getTask(db, taskId);
	}

	public Cursor getTaskForms(SQLiteDatabase db, int taskId) {
		return select(db, "SELECT * FROM " + DbTables.TASK_FORMS + " WHERE task_id = ? ORDER BY _id", "" + taskId);
	}

	/** Tasks edited here and not yet uploaded (sync_status "1"). */
	public Cursor getPendingTasks(SQLiteDatabase db) {
		// Ordered by task_id, which is also the order in which DataSync sends these tasks.
		return select(db, "SELECT * FROM " + DbTables.TASKS + " WHERE sync_status = '1' ORDER BY task_id");
	}

	// ---- writes

	public long insert(SQLiteDatabase db, String table, ContentValues values) {
		// Gives the new row's id, or -1 when SQLite rejects the row.
		return db.insert(table, null, values);
	}

	/** Deletes a record with its questions, tasks, notes, evidence, owners, outcomes and task forms. */
	public void deleteReport(SQLiteDatabase db, String reportId, String[] unused) {
		// Either all of the record's rows go or none do; endTransaction rolls back when
		// setTransactionSuccessful was not reached.
		db.beginTransaction();
		try {
			for (String table : new String[] {DbTables.QUESTIONS, DbTables.TASKS, DbTables.NOTES,
					DbTables.EVIDENCE, DbTables.OWNERS, DbTables.OUTCOMES, DbTables.TASK_FORMS}) {
				// The dependent rows are deleted by report_id before the record itself; addresses
				// and relationships have no report_id column and are left in place.
				db.delete(table, "report_id = ?", new String[] {reportId});
			}
			db.delete(DbTables.REPORTS, "report_id = ?", new String[] {reportId});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int updateReport(SQLiteDatabase db, ContentValues values, String reportId) {
		// Gives the number of rows changed, 0 when no record has this id.
		return db.update(DbTables.REPORTS, values, "report_id = ?", new String[] {reportId});
	}

	public int updateTask(SQLiteDatabase db, ContentValues values, String taskId) {
		return db.update(DbTables.TASKS, values, "task_id = ?", new String[] {taskId});
	}

	/** Replaces the worker's records by a download: every table emptied, then the given rows inserted. */
	public void replaceAll(SQLiteDatabase db, Map<String, List<ContentValues>> rows) {
		replace(db, DbTables.ALL, rows);
	}

	/** Empties each table, then inserts the given rows, in one transaction. */
	private void replace(SQLiteDatabase db, String[] tables, Map<String, List<ContentValues>> rows) {
		db.beginTransaction();
		try {
			for (String table : tables) {
				// A delete with a null where clause empties the whole table.
				db.delete(table, null, null);
				if (rows.containsKey(table)) {
					for (ContentValues values : rows.get(table)) {
						// insertOrThrow throws on a bad row, such as a duplicate key or an unknown
						// column; this skips setTransactionSuccessful, so every table, the emptied
						// ones too, is rolled back.
						db.insertOrThrow(table, null, values);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// ---- the user's own reports

	/** Replaces the user's reports and their files by a download (rows by table: MY_REPORTS, MY_REPORT_EVIDENCE). */
	public void replaceMyReports(SQLiteDatabase db, Map<String, List<ContentValues>> rows) {
		// Only the two report tables are emptied; the worker's tables stay as they are.
		replace(db, new String[] {MY_REPORTS, MY_REPORT_EVIDENCE}, rows);
	}

	/**
	 * The user's reports, newest first, that match the filters: for each column named (a column of
	 * MY_REPORTS) with values, the report's value is one of them. Columns with no values, and names
	 * that are not columns, filter nothing. filters may be null.
	 */
	public Cursor getMyReports(SQLiteDatabase db, Map<String, ArrayList<String>> filters) {
		// LIMIT 0 gives no rows, but the cursor still lists the table's columns, so a filter key
		// can be checked against them.
		Cursor columns = select(db, "SELECT * FROM " + MY_REPORTS + " LIMIT 0");
		StringBuilder sql = new StringBuilder("SELECT * FROM " + MY_REPORTS + " WHERE 1 = 1");
		List<String> args = new ArrayList<String>();
		try {
			for (Map.Entry<String, ArrayList<String>> filter : (filters == null
					? new HashMap<String, ArrayList<String>>() : filters).entrySet()) {
				// Only real column names reach the SQL text below. Example: {status_name:[Open,
				// Closed], colour:[red]} gives AND status_name IN (?, ?) with Open and Closed, and
				// colour is skipped.
				if (columns.getColumnIndex(filter.getKey()) < 0 || filter.getValue() == null || filter.getValue().isEmpty()) {
					continue;
				}
				sql.append(" AND ").append(filter.getKey()).append(" IN (");
				for (int i = 0; i < filter.getValue().size(); i++) {
					sql.append(i == 0 ? "?" : ", ?");
					args.add(filter.getValue().get(i));
				}
				sql.append(")");
			}
		} finally {
			// The column cursor is closed even if a filter throws while being read.
			columns.close();
		}
		// The highest report_id comes first.
		return select(db, sql.append(" ORDER BY report_id DESC").toString(), args.toArray(new String[0]));
	}

	/** The pictures of one of the user's reports (files whose mime_type is an image's). */
	public Cursor getMyReportPictures(SQLiteDatabase db, int reportId) {
		// The LIKE pattern is fixed in the SQL, so only mime types that begin with "image" match.
		return select(db, "SELECT * FROM " + MY_REPORT_EVIDENCE + " WHERE report_id = ? AND mime_type LIKE 'image%'"
				+ " ORDER BY _id", "" + reportId);
	}
}
