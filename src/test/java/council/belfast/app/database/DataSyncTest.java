/*
 * Runs two full syncs against the local council server for a signed-in worker. The first downloads
 * the worker's reports, tasks and lookup values into the local database; the second uploads a
 * photo and a task edit made on the device. Between the syncs the test writes rows marked
 * sync_status "1" through DatabaseHelper and sets the sync-required preference. Afterwards it
 * checks that the flag is cleared and the photo's file_url points at a server upload. It also
 * checks that the server holds the file's data, the task keeps its edited end time and no evidence
 * is still pending.
 */
package council.belfast.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import council.belfast.app.AppStart;
import council.belfast.app.db.DbTables;
import council.belfast.app.server.CouncilServer;
import council.belfast.app.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

	@Test
	public void downloadsTheWorkersRecordsAndUploadsWhatWasAddedHere() throws Exception {
		AppStart.launchAs("priya.shah@council.example");
		Context context = RuntimeEnvironment.getApplication();
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		AppStart.sync(context);

		// Each check reopens the database from the helper, because the connection is closed before
		// each sync.
		SQLiteDatabase db = helper.getDatabase();
		Cursor reports = helper.getReports(db);
		assertEquals(3, reports.getCount());
		reports.moveToFirst();
		assertEquals("Fly-tipping in the lane", reports.getString(reports.getColumnIndex("title")));
		assertEquals("SERVICE_REQUEST", reports.getString(reports.getColumnIndex("report_type")));
		// The filter asks for statuses "3,4" with the "false" flag on report 1003, and exactly one
		// of the downloaded tasks matches.
		assertEquals(1, helper.getTasks(db, null, null, "3,4", "false", 1003, 0).getCount());
		assertEquals("Closed", AppUtils.getLookupValues(context).getLOV_VALUES().getSTATUS().get(3).getVALUE());

		// A photo added as evidence and a task time edited here, waiting for the sync.
		File photo = new File(context.getFilesDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] {1, 2, 3});
		out.close();
		ContentValues evidence = new ContentValues();
		evidence.put("file_url", photo.getPath());
		evidence.put("file_name", "photo.jpg");
		evidence.put("report_id", 1003);
		// sync_status "1" marks the row as changed on the device and still to upload, so the
		// second sync is expected to send it.
		evidence.put("sync_status", "1");
		evidence.put("evidence_type", "REPORT_EVI");
		evidence.put("mime_type", "image/*");
		helper.insert(db, DbTables.EVIDENCE, evidence);
		ContentValues times = new ContentValues();
		times.put("actual_end", "21-6-2024");
		times.put("sync_status", "1");
		helper.updateTask(db, times, "5004");
		// Closed before the sync so the sync works on its own connection.
		db.close();
		// With the flag set to true, the sync is expected to reset it after uploading; the later
		// read defaults to true, so a missing key would also fail the check.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_is_sync_required", true).apply();
		AppStart.sync(context);

		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_is_sync_required", true));
		db = helper.getDatabase();
		Cursor photos = helper.getEvidence(db, 1003, "image%");
		// Two images for report 1003: the one downloaded by the first sync and the photo added
		// here, which comes last.
		assertEquals(2, photos.getCount());
		photos.moveToLast();
		String url = photos.getString(photos.getColumnIndex("file_url"));
		assertTrue(url, url.startsWith("http://127.0.0.1:8765/files/upload-"));
		// The upload's name is the last path segment of its URL, and the server keeps the file's
		// data under that name in FILES.
		String name = url.substring(url.lastIndexOf('/') + 1);
		assertEquals("AQID", CouncilServer.start().data().getAsJsonObject("FILES").getAsJsonObject(name).get("DATA").getAsString());
		Cursor task = helper.getTask(db, 5004);
		task.moveToFirst();
		assertEquals("21-6-2024", task.getString(task.getColumnIndex("actual_end")));
		// An empty pending list shows the uploaded evidence row was marked as synced.
		assertEquals(0, helper.getPendingEvidence(db).getCount());
		db.close();
	}
}
