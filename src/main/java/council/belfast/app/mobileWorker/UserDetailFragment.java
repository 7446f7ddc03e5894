/*
 * Shows one worker's details. Each time the view is created it fetches the whole team list in the
 * background, then picks the entry whose USER_ID equals the id given to setUserId. The id is only
 * compared when the reply arrives, so it must be set before then. The request is built by
 * AppUtils.newRequest and sent through ContextHelper.sendEncrypted, and the match is written
 * straight into rootView's text and image views. Nothing is cached, so every new view sends a new
 * request.
 */
package council.belfast.app.mobileWorker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import council.belfast.app.mobileWorker.pojos.OWNERS;
import council.belfast.app.mobileWorker.pojos.USERS;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ContextHelper;
import council.belfast.app.utils.JsonUtils;
import council.thanet.android.app.R;

/**
 * One team member's details, opened from the team map (OwnerMapFragment) in R.id.content_view
 * with the member's user id: the council's workers are asked for again (iGetMWTeam) and the
 * member's name, email, check-in state, last update and photo are shown.
 */
public class UserDetailFragment extends Fragment {

	/**
	 * Compared as a string with each worker's USER_ID. While it is null, no worker matches and
	 * nothing is shown.
	 */
	private String userId;
	/**
	 * Kept so showUser can fill the views after the background task returns.
	 */
	private View rootView;

	public UserDetailFragment() {
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_detail_layout, container, false);
		// Runs on every view creation, including a return from the back stack, so the team is
		// fetched each time.
		new UserTask().execute();
		return rootView;
	}

	/**
	 * Only "1" counts as checked in; any other value, null included, shows the not-checked-in
	 * text.
	 */
	private void showUser(USERS user) {
		((TextView) rootView.findViewById(R.id.user_name)).setText(user.getNAME());
		((TextView) rootView.findViewById(R.id.user_email)).setText(user.getEMAIL());
		((TextView) rootView.findViewById(R.id.user_check_in)).setText("1".equals(user.getCHECK_IN())
				? R.string.user_checked_in : R.string.user_not_checked_in);
		// With no time given, the last-updated field keeps whatever the layout shows.
		if (user.getLAST_UPDATED() != null && !user.getLAST_UPDATED().isEmpty()) {
			((TextView) rootView.findViewById(R.id.user_last_updated)).setText(
					getString(R.string.user_last_updated, user.getLAST_UPDATED()));
		}
		// Only URLs that URLUtil accepts are loaded; anything else leaves the layout's own image
		// in place.
		if (user.getPHOTO() != null && URLUtil.isValidUrl(user.getPHOTO())) {
			Picasso.with(getActivity()).load(user.getPHOTO()).into((ImageView) rootView.findViewById(R.id.user_photo));
		}
	}

	/** The council's workers as iGetMWTeam lists them; null when the server could not be asked. */
	class UserTask extends AsyncTask<Void, Void, OWNERS> {

		/**
		 * Taken when the task is created in onCreateView, while getActivity() is set. The
		 * application context outlives the fragment, so the background work never holds the
		 * activity.
		 */
		private final android.content.Context context = getActivity().getApplicationContext();

		@Override
		protected OWNERS doInBackground(Void... params) {
			try {
				// The app is set up on demand, in case this runs before anything else has done it.
				if (!AppUtils.isInitialized(context)) {
					AppUtils.initialize(context);
				}
				JSONObject request = AppUtils.newRequest(context, "iGetMWTeam");
				// The stored council id is parsed as an int. A non-numeric id throws here, is
				// caught below, and the task returns null.
				request.put("P_COUNCIL_ID", Integer.parseInt(AppUtils.getCouncilId(context)));
				JSONObject response = new ContextHelper(context).sendEncrypted(request);
				// Only P_RESULT 1 counts as success; a missing P_RESULT reads as 0 and the task
				// returns null.
				if (response != null && response.optInt("P_RESULT") == 1) {
					return (OWNERS) JsonUtils.fromJson(response.toString(), OWNERS.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(OWNERS owners) {
			// The fragment may have been detached while the request ran; getString would then
			// throw, so nothing is drawn.
			if (owners == null || owners.getUSERS() == null || !isAdded()) {
				return;
			}
			// There is no break, so with duplicate ids each entry is drawn in turn. The last one's
			// values remain, except where it skips a field and an earlier value is left showing.
			for (USERS user : owners.getUSERS()) {
				if (user.getUSER_ID() != null && user.getUSER_ID().equals(userId)) {
					showUser(user);
				}
			}
		}
	}
}
