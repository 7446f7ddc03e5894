/*
 * Keeps the allocation's state in package-visible fields that the click and menu listeners in this
 * package read and change: the record id and type, the texts, the comment box, and the two lists
 * of chosen ids. onCreate reads the record's type from the local database, wires the toolbar and
 * the comment box, then starts TeamTask, whose reply fills both avatar lists. Each network task
 * builds its request through request(), sends it with ContextHelper.sendEncrypted and reads
 * P_RESULT and P_MESSAGE from the JSON reply. Any failure becomes a null reply and one alert.
 */
package council.belfast.app.mobileWorker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.pojos.OWNERS;
import council.belfast.app.mobileWorker.pojos.USERS;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.utils.AlertDialogHelper;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ContextHelper;
import council.belfast.app.utils.JsonUtils;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

/**
 * Allocates one of the worker's records (extra "report_id") to owners and contributors. The
 * council's workers (iGetMWTeam) are listed twice as avatars: owners are toggled by
 * OwnerClickListener (several for a service request, one otherwise, by the record's report_type),
 * contributors by ContributorClickListener. The toolbar's assign action (AllocateMenuListener)
 * sends the allocation with the comment in AssignTask (iAllocateSR); the record's owners change
 * on the worker's next sync.
 */
public class AllocateActivity extends AppCompatActivity {

	/**
	 * reportId is 0 when the intent has no report_id extra.
	 */
	int reportId;
	String reportType;
	TEXT_MESSAGES textMessages;
	EditText commentsEdit;
	View focusView;
	/**
	 * These lists hold worker user ids, read by the listeners from the avatar tags.
	 */
	List<String> selectedOwners = new ArrayList<String>();
	List<String> selectedContributors = new ArrayList<String>();
	private LinearLayout ownersLayout, contributorsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allocate_layout);
		// The texts are loaded first, because every label below and every dialog reads from them.
		textMessages = AppUtils.getTextMessages(this);
		reportId = getIntent().getIntExtra("report_id", 0);
		// The type is known before any avatar exists, so it is ready by the first tap.
		reportType = queryReportType(reportId);

		Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
		toolbar.setTitle(textMessages.getMW_ALLOCATE_TITLE());
		toolbar.inflateMenu(R.menu.allocate_menu);
		toolbar.getMenu().findItem(R.id.action_assign).setTitle(textMessages.getMW_ASSIGN());
		toolbar.setOnMenuItemClickListener(new AllocateMenuListener(this));

		((TextView) findViewById(R.id.owners_title)).setText(textMessages.getMW_OWNERS());
		((TextView) findViewById(R.id.contributors_title)).setText(textMessages.getMW_CONTRIBUTORS());
		ownersLayout = (LinearLayout) findViewById(R.id.owners_layout);
		contributorsLayout = (LinearLayout) findViewById(R.id.contributors_layout);
		commentsEdit = (EditText) findViewById(R.id.comments_edit);
		commentsEdit.setHint(textMessages.getMW_COMMENTS());
		focusView = commentsEdit;

		// TeamTask starts last, once both layouts are found, because its reply adds rows to them.
		new TeamTask().execute();
	}

	/** The record's report_type from the local database ("" when the record is not there). */
	private String queryReportType(int reportId) {
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.getDatabase();
		try {
			Cursor cursor = helper.getReportDetails(db, reportId);
			try {
				// A null report_type counts the same as a missing record.
				if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex("report_type")) != null) {
					return cursor.getString(cursor.getColumnIndex("report_type"));
				}
				return "";
			} finally {
				// The cursor is closed before the database, each in its own finally, so a throw
				// leaves neither open.
				cursor.close();
			}
		} finally {
			db.close();
		}
	}

	/** An allocation needs an owner; contributors and the comment may be left out. */
	boolean validateSelection() {
		// Only owners are checked, so an empty contributor list passes.
		return !selectedOwners.isEmpty();
	}

	void showSelectionError() {
		new AlertDialogHelper(this).showDialog(textMessages.getCOMMON_ALERT(), textMessages.getMW_SELECT_OWNER(),
				textMessages.getOK_BUTTON(), null);
	}

	/**
	 * A general OK and Cancel dialog. A null listener only closes it.
	 */
	void showAlert(String title, String message, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(textMessages.getOK_BUTTON(), positive)
				.setNegativeButton(textMessages.getCANCEL_BUTTON(), negative)
				.show();
	}

	/** A refused request shows the server's message; no answer at all asks to check the connection. */
	private void showFailure(JSONObject reply) {
		// optString gives an empty string when the reply has no P_MESSAGE.
		new AlertDialogHelper(this).showDialog(textMessages.getCOMMON_ALERT(),
				reply == null ? textMessages.getCOMMON_CHECK_YOUR_INTERNET() : reply.optString("P_MESSAGE"),
				textMessages.getOK_BUTTON(), null);
	}

	/** One avatar row per worker in each list; the avatar's tag is the worker's user id. */
	private void addUsers(ArrayList<USERS> users) {
		LayoutInflater inflater = getLayoutInflater();
		OwnerClickListener ownerListener = new OwnerClickListener(this);
		ContributorClickListener contributorListener = new ContributorClickListener(this);
		// Each worker gets a row in both lists, built from the same USERS object. Each list shares
		// one listener across all its rows.
		for (int i = 0; i < users.size(); i++) {
			ownersLayout.addView(userRow(inflater, ownersLayout, users.get(i), ownerListener));
			contributorsLayout.addView(userRow(inflater, contributorsLayout, users.get(i), contributorListener));
		}
	}

	private View userRow(LayoutInflater inflater, LinearLayout parent, USERS user, View.OnClickListener listener) {
		View row = inflater.inflate(R.layout.allocate_user_item, parent, false);
		ImageView avatar = (ImageView) row.findViewById(R.id.user_avatar);
		((TextView) row.findViewById(R.id.user_name)).setText(user.getNAME());
		// The listeners read the user id back from this tag.
		avatar.setTag(user.getUSER_ID());
		avatar.setOnClickListener(listener);
		// Without a valid photo URL, the avatar keeps the layout's own image.
		if (user.getPHOTO() != null && URLUtil.isValidUrl(user.getPHOTO())) {
			Picasso.with(this).load(user.getPHOTO()).placeholder(R.drawable.loading)
					.error(R.drawable.ic_launcher).into(avatar);
		}
		return row;
	}

	/** The common fields of a request of the signed-in worker, in a session opened if needed. */
	private JSONObject request(String service) throws Exception {
		// This is called from doInBackground, so any session setup runs off the main thread.
		if (!AppUtils.isInitialized(this)) {
			AppUtils.initialize(this);
		}
		return AppUtils.newRequest(this, service);
	}


	/** Loads the council's workers, who the record can be allocated to. */
	class TeamTask extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				// The reply is whatever sendEncrypted returns, or null when the call throws.
				return new ContextHelper(AllocateActivity.this).sendEncrypted(request("iGetMWTeam"));
			} catch (Exception e) {
				Logger.info(getClass(), "Team request failed: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject reply) {
			// optInt gives 0 when P_RESULT is absent, so a reply without it counts as a failure.
			if (reply != null && reply.optInt("P_RESULT") == 1) {
				// The reply's USERS list feeds addUsers.
				OWNERS owners = (OWNERS) JsonUtils.fromJson(reply.toString(), OWNERS.class);
				addUsers(owners.getUSERS());
			} else {
				showFailure(reply);
			}
		}
	}

	/**
	 * Sends the allocation: its arguments are the comment, the owner ids and the contributor ids
	 * (ids joined by ":"). Once the server has taken it, the server's message is shown and OK closes
	 * the screen.
	 */
	class AssignTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				// With fewer than three params, the code throws inside the try. The task then
				// returns null, and the user sees the check-your-connection alert.
				JSONObject request = request("iAllocateSR");
				request.put("P_REPORT_ID", reportId);
				request.put("P_COMMENTS", params[0]);
				request.put("P_OWNER_IDS", params[1]);
				request.put("P_CONTRIBUTOR_IDS", params[2]);
				// The signed-in worker's email is sent as the person making the change.
				request.put("P_UPDATED_BY", UserPrefs.getUserEmail(AllocateActivity.this));
				return new ContextHelper(AllocateActivity.this).sendEncrypted(request);
			} catch (Exception e) {
				Logger.info(getClass(), "Allocation failed: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject reply) {
			// The screen closes only after success and the user's OK. On failure it stays open,
			// and the selection is kept for another try.
			if (reply != null && reply.optInt("P_RESULT") == 1) {
				new AlertDialogHelper(AllocateActivity.this).showDialog(textMessages.getCOMMON_MESSAGE(),
						reply.optString("P_MESSAGE"), textMessages.getOK_BUTTON(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			} else {
				showFailure(reply);
			}
		}
	}
}
