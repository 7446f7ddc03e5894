/*
 * One handle on the database serves both steps and is closed in a finally, whether or not they
 * succeed. upload turns the pending rows into JSON with pending, puts each file's bytes in with
 * readFile, and marks the rows as sent only after the server accepts them. The download then goes
 * through rows into DatabaseHelper.replaceAll and through saveLookups into ObjectStore and a JSON
 * file. Any exception ends the task with false, and the sync-required preference is then left as
 * it was.
 */
package council.belfast.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import council.belfast.app.config.AppState;
import council.belfast.app.db.DbTables;
import council.belfast.app.fragments.LookupReader;
import council.belfast.app.pojos.LookupValues;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ContextHelper;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.ObjectStore;

/**
 * The mobile worker's sync with the council server. It first uploads what was changed here
 * (iSyncMWData: evidence rows the app added and tasks whose actual times were edited, the rows with
 * sync_status "1"), then downloads the signed-in worker's records (iGetMWData) into the tables,
 * replacing them, and the lookups, and clears the default preference pref_is_sync_required.
 * When the upload is refused nothing is downloaded, so no change made here is lost. onDone runs
 * on the UI thread at the end either way.
 */
public class DataSync extends AsyncTask<Void, Void, Boolean> {

	private final Context context;
	private final Runnable onDone;

	public DataSync(Context context, Runnable onDone) {
		// The application context is kept because the task can outlive the screen that started it.
		this.context = context.getApplicationContext();
		this.onDone = onDone;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			if (!AppUtils.isInitialized(context)) {
				AppUtils.initialize(context);
			}
			DatabaseHelper helper = DatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getDatabase();
			try {
				// A refused upload returns before the download, whose replaceAll would otherwise
				// overwrite rows still marked "1".
				if (!upload(helper, db)) {
					return false;
				}
				JSONObject reply = new ContextHelper(context).sendEncrypted(request("iGetMWData"));
				if (reply == null || reply.optInt("P_RESULT") != 1) {
					Logger.info(getClass(), "Download refused: " + reply);
					return false;
				}
				// replaceAll empties every table in DbTables.ALL first, so a table missing from
				// P_DATA ends up empty rather than unchanged.
				helper.replaceAll(db, rows(reply.getJSONObject("P_DATA"), DbTables.ALL));
				// The tables are already committed here: if this throws, the records are new, but
				// the lookups and the preference are not updated.
				saveLookups(reply.getJSONObject("LookupValues"));
			} finally {
				db.close();
			}
			// Reached only when the upload, the table replacement and the lookups all succeeded.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putBoolean("pref_is_sync_required", false).apply();
			return true;
		} catch (Exception e) {
			Logger.info(getClass(), "Sync failed: " + e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean synced) {
		Logger.debug(getClass(), "Sync done: " + synced);
		// Runs on success and on failure alike, so the callback must read the tables again and not
		// assume they were refreshed.
		if (onDone != null) {
			onDone.run();
		}
	}

	/** Sends the pending evidence and task times; true when there was none or the server took them. */
	private boolean upload(DatabaseHelper helper, SQLiteDatabase db) throws Exception {
		List<String> evidenceIds = new ArrayList<String>();
		// Evidence rows are marked as sent later by their _id, which is collected here but not
		// sent.
		JSONArray evidence = pending(helper.getPendingEvidence(db), "_id", evidenceIds,
				"report_id", "task_id", "asset_id", "evidence_type", "file_name", "file_url", "mime_type");
		for (int i = 0; i < evidence.length(); i++) {
			JSONObject row = evidence.getJSONObject(i);
			// A row whose file_url was NULL has no such key, because JSONObject.put with null
			// drops the key, and it is sent with file_data "".
			row.put("file_data", readFile(row.has("file_url") ? row.getString("file_url") : null));
		}
		List<String> taskIds = new ArrayList<String>();
		// For tasks, task_id is both the column sent and the id used to mark the row as sent.
		JSONArray tasks = pending(helper.getPendingTasks(db), "task_id", taskIds,
				"task_id", "actual_start", "actual_end", "actual_travel_time", "updated_by", "updated_on");
		// With nothing pending, no request is sent, and true lets the download go ahead.
		if (evidence.length() == 0 && tasks.length() == 0) {
			return true;
		}
		JSONObject request = request("iSyncMWData");
		request.put("P_EVIDENCE", evidence);
		request.put("P_TASKS", tasks);
		JSONObject reply = new ContextHelper(context).sendEncrypted(request);
		if (reply == null || reply.optInt("P_RESULT") != 1) {
			Logger.info(getClass(), "Upload refused: " + reply);
			return false;
		}
		// Sent: the rows are no longer pending, even if the download that follows fails.
		ContentValues sent = new ContentValues();
		// Every row just sent gets sync_status "0", so getPendingEvidence and getPendingTasks no
		// longer return it.
		sent.put("sync_status", "0");
		for (String id : evidenceIds) {
			db.update(DbTables.EVIDENCE, sent, "_id = ?", new String[] {id});
		}
		for (String id : taskIds) {
			helper.updateTask(db, sent, id);
		}
		return true;
	}

	private JSONObject request(String service) throws Exception {
		return AppUtils.newRequest(context, service);
	}

	/** The cursor's rows as JSON objects of these columns (closing it); each row's idColumn goes into ids. */
	private static JSONArray pending(Cursor cursor, String idColumn, List<String> ids, String... columns) throws Exception {
		JSONArray rows = new JSONArray();
		try {
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (String column : columns) {
					// getString gives null for a NULL column, and put with null leaves that key
					// out of the row.
					row.put(column, cursor.getString(cursor.getColumnIndex(column)));
				}
				rows.put(row);
				// The ids are added in the same order as the rows, one for each row.
				ids.add(cursor.getString(cursor.getColumnIndex(idColumn)));
			}
		} finally {
			// The cursor is closed even when a put throws partway.
			cursor.close();
		}
		return rows;
	}

	/** The rows of each of these tables of the reply, as column values (a nested JSON value is kept as its text). */
	public static Map<String, List<ContentValues>> rows(JSONObject data, String... names) throws Exception {
		Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();
		for (String table : names) {
			List<ContentValues> rows = new ArrayList<ContentValues>();
			// A table missing from the reply still gets an empty list, so replace empties that
			// table.
			JSONArray array = data.optJSONArray(table);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject row = array.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
					String column = columns.next();
					Object value = row.get(column);
					// JSON null becomes a NULL column, not the text "null".
					if (value == JSONObject.NULL) {
						values.putNull(column);
					} else if (value instanceof Integer || value instanceof Long) {
						values.put(column, ((Number) value).longValue());
					} else if (value instanceof Number) {
						values.put(column, ((Number) value).doubleValue());
					} else {
						values.put(column, value.toString());
					}
				}
				rows.add(values);
			}
			tables.put(table, rows);
		}
		return tables;
	}

	/** Keeps the lookups for AppUtils.getLookupValues, and as JSON in the language's data folder for LookupReader. */
	private void saveLookups(JSONObject lookups) throws Exception {
		ObjectStore.save(new Gson().fromJson(lookups.toString(), LookupValues.class), context, null);
		File folder = new File(AppUtils.getStoragePath(context) + "/" + AppState.dataFolder + "/"
				+ AppUtils.getLanguageCode(context).toLowerCase());
		// mkdirs creates any missing parent folders and does nothing when they exist.
		folder.mkdirs();
		// FileOutputStream replaces any earlier copy of the file.
		FileOutputStream out = new FileOutputStream(new File(folder, LookupReader.FILE_NAME));
		try {
			out.write(lookups.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	/** The file's bytes in Base64, "" when there is no such file here. */
	private static String readFile(String path) throws Exception {
		File file = path == null ? null : new File(path);
		if (file == null || !file.isFile()) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			// read gives -1 at the end of the file, which ends the loop.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// NO_WRAP keeps the text on one line with no line breaks; every 3 bytes become 4
		// characters, so 6 bytes give 8.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}
}
