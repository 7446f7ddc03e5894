/*
 * Shows one saved contact's phone numbers and email addresses under a header styled from the
 * current tab, and looks up a street address for the device's position so emails sent from here
 * can include it. The caller must hand in the contact and tab through setContact and setTab before
 * the view is built, because populateViews reads both. Each onResume starts LoadAddressTask, which
 * reverse geocodes the coordinates held by TabHomeFragment off the main thread and stores the
 * first formatted address in the shared address field. sendEmail then reads that field, so an
 * email sent before a lookup has succeeded carries only the greeting. showOptionsDialog gives a
 * number's call and SMS choices by relabelling a shared option layout.
 */
package council.belfast.app.safetyapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;

import council.belfast.app.MCSApplication;
import council.belfast.app.fragments.TabHomeFragment;
import council.belfast.app.pojos.REVERSEGEOCODING;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This is to show contact details like name, home number, mobile number, home
 * email, work email
 */

public class ContactDetailsFragment extends Fragment {

	/**
	 * Read without a null check in populateViews and sendEmail, so setContact must run before
	 * onCreateView.
	 */
	FriendsFragment.Contact contact;
	private Tab tab;
	/**
	 * Set in onAttach, which runs before onCreate and onCreateView, and also read by
	 * reverseGeocode on the background thread for a string resource and the preferences.
	 */
	private FragmentActivity activity;
	/**
	 * Stays null until LoadAddressTask gets an "ok" response with at least one result, so an email
	 * sent earlier leaves the location out.
	 */
	String address;
	/**
	 * Taken from the application-wide text table in onCreate, so it is ready before
	 * showOptionsDialog reads the video and cancel labels.
	 */
	private TEXT_MESSAGES messages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messages = MCSApplication.textMessages;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_details_layout, container,
				false);
		LayoutUtils.applyStyle((LinearLayout) view.findViewById(R.id.parent_layout));
		// Fills the views straight after inflation, so contact and tab must already be set.
		populateViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new task starts on every resume, so returning to this screen repeats the lookup and
		// can replace the stored address.
		new LoadAddressTask().execute();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
	}

	private void populateViews(View view) {

		RelativeLayout relHeader = (RelativeLayout) view
				.findViewById(R.id.nestedtabs_header);
		String iconURL = "", tabName = "", bgColor = "", textColor = "";
		TextView titleLabel = (TextView) view.findViewById(R.id.home_frag_title);
		ImageView headerIcon = (ImageView) view.findViewById(R.id.header_icon);
		TextView phoneNumberLabel = (TextView) view
				.findViewById(R.id.phone_label);
		TextView mobileNumberLabel = (TextView) view
				.findViewById(R.id.mobile_number_label);
		TextView mobileNumber = (TextView) view.findViewById(R.id.mobile_number);
		TextView homeNumberLabel = (TextView) view
				.findViewById(R.id.home_number_label);
		TextView homeNumber = (TextView) view.findViewById(R.id.home_number);
		TextView emailLabel = (TextView) view.findViewById(R.id.email_label);
		TextView homeEmailLabel = (TextView) view
				.findViewById(R.id.home_email_label);
		TextView homeEmail = (TextView) view.findViewById(R.id.home_email);
		TextView workEmailLabel = (TextView) view
				.findViewById(R.id.work_email_label);
		TextView workEmail = (TextView) view.findViewById(R.id.work_email);
		// Each listener is given this fragment.
		mobileNumber.setOnClickListener(new MobileNumberClickListener(this));
		homeNumber.setOnClickListener(new HomeNumberClickListener(this));
		workEmail.setOnClickListener(new WorkEmailClickListener(this));
		homeEmail.setOnClickListener(new HomeEmailClickListener(this));

		// A missing value shows as empty text rather than leaving whatever text the layout holds.
		if (contact.getHomeNumber() != null)
			homeNumber.setText(contact.getHomeNumber());
		else
			homeNumber.setText("");

		if (contact.getMobileNumber() != null)
			mobileNumber.setText(contact.getMobileNumber());
		else
			mobileNumber.setText("");

		if (contact.getHomeEmail() != null)
			homeEmail.setText(contact.getHomeEmail());
		else
			homeEmail.setText("");

		if (contact.getWorkEmail() != null)
			workEmail.setText(contact.getWorkEmail());
		else
			workEmail.setText("");

		// Without a tab the four strings stay empty, so the title is blank, the header takes the
		// theme colour, the text turns white and the icon is hidden.
		if (tab != null) {
			iconURL = tab.getICON_URL();
			tabName = tab.getTAB_NAME();
			bgColor = tab.getTAB_BG_COLOR();
			textColor = tab.getTAB_TEXT_COLOR();
		}
		// The header is a tenth of the screen height, and the icon below is sized to half of that;
		// on a 1920-pixel-high screen the header is 192 px and the icon 96 by 96 px.
		int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.1);

		titleLabel.setText(tabName);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		// The one-pixel bottom margin leaves a thin gap under the header.
		params.setMargins(0, 0, 0, 1);
		relHeader.setLayoutParams(params);

		if (bgColor != null && !bgColor.isEmpty()) {
			relHeader.setBackgroundColor(Color.parseColor(bgColor));
		} else
			relHeader.setBackgroundColor(Color.parseColor(MCSApplication.themeColor));

		if (textColor != null && !textColor.isEmpty()) {
			titleLabel.setTextColor(Color.parseColor(textColor));
			headerIcon.setColorFilter(Color.parseColor(textColor),
					PorterDuff.Mode.SRC_ATOP);
		} else {
			titleLabel.setTextColor(Color.WHITE);
			headerIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		}

		// The icon is fetched only when a network is available and the URL is valid; otherwise it
		// is hidden rather than left blank.
		if (AppUtils.isNetworkAvailable(activity)
				&& URLUtil.isValidUrl(iconURL)) {
			Picasso.with(activity).load(iconURL)
					.placeholder(getResources().getDrawable(R.drawable.loading))
					.error(getResources().getDrawable(R.drawable.ic_launcher))
					.resize(height / 2, height / 2).centerCrop().into(headerIcon);
		} else
			headerIcon.setVisibility(View.GONE);

	}

	/**
	 * Returns the parsed REVERSEGEOCODING response, or null when there are no coordinates or the
	 * request fails; the result is typed as Object and cast back in onPostExecute.
	 */
	class LoadAddressTask extends AsyncTask<Void, Void, Object>

	{

		private ProgressDialog progressDialog;

		@Override
		protected Object doInBackground(Void... params) {

			double latitude = 0, longitude = 0;
			REVERSEGEOCODING response = null;
			// Both coordinates are strings kept by TabHomeFragment; if either is null, no request
			// is made and the task returns null.
			if (TabHomeFragment.latitude != null
					&& TabHomeFragment.longitude != null) {
				latitude = Double.parseDouble(TabHomeFragment.latitude);
				longitude = Double.parseDouble(TabHomeFragment.longitude);
				response = reverseGeocode(latitude, longitude);
			}

			return response;
		}

		@Override
		protected void onPreExecute() {

			// The dialog opens on the main thread before the request, with an empty title and
			// message, and is closed in onPostExecute.
			progressDialog = ProgressDialog.show(activity, "", "");
		}

		@Override
		protected void onPostExecute(Object result) {

			// The dialog is closed before the result is checked, so it goes away even when the
			// lookup failed.
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			REVERSEGEOCODING response = (REVERSEGEOCODING) result;
			// Only a status of "ok", in any letter case, with a non-empty result list replaces
			// address; any other outcome leaves the previous value in place.
			if (response != null
					&& response.getStatus() != null
					&& response.getStatus().equalsIgnoreCase("ok")
					&& response.getResults().size() > 0) {

				address = response.getResults().get(0).getFormatted_address();
				Logger.log(getClass(), "====mAddress from Reverse geocoding====="
						+ address);

			}
		}

	}

	/**
	 * Runs on the background thread and returns the parsed response or null; every exception, in
	 * the connection or in parsing, is printed and turned into a null result.
	 */
	private REVERSEGEOCODING reverseGeocode(double lat, double longt) {
		REVERSEGEOCODING response = null;
		InputStream content;
		HttpURLConnection conn = null;
		URL url;
		String googleUrl;
		String apiKey = "YOUR_GOOGLE_API_KEY";

		try {
			// The request URL is the geocode_url resource followed by latlng, key and region; for
			// example, 54.6 and -5.93 give "?latlng=54.6,-5.93", and region is empty when no
			// country code has been saved.
			googleUrl = activity.getString(R.string.geocode_url) + "?latlng="
					+ lat
					+ ","
					+ longt
					+ "&key="
					+ apiKey
					+ "&region="
					+ PreferenceManager
							.getDefaultSharedPreferences(activity)
							.getString(
									"user_selected_country_code",
									"");
			url = new URL(googleUrl);
			// the API key is kept out of the log
			Logger.log(getClass(), url.toString().replace(apiKey, "***"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			// Only a ten-second read timeout is set on the connection.
			conn.setReadTimeout(10000);
			conn.connect();
			try {
				content = conn.getInputStream();
				BufferedReader buffer = new BufferedReader(
						new InputStreamReader(content));

				// Gson reads the JSON straight from the buffered stream into the response object.
				response = new Gson().fromJson(buffer,
						REVERSEGEOCODING.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is closed on both success and failure.
			if (conn != null)
				conn.disconnect();
		}
		return response;
	}

	/**
	 * Offers a mail chooser whose body names the contact and gives the last address found, if any.
	 */
	protected void sendEmail(String email) {

		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The new-task flag is set on the send intent before it is wrapped in the chooser.
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		emailIntent.setType("vnd.android.cursor.item/email");

		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");

		// For a contact named Jo and a stored address of 1 High St, the body reads "Hi Jo, My
		// current location is 1 High St"; with no address it is just "Hi Jo".
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi " + contact.getName()
				+ (address != null ? ", My current location is " + address : ""));

		startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
	}

	void showOptionsDialog(String number) {
		// Reuses the image_pick_options layout: the take-photo and gallery buttons become Send SMS
		// and Place a Call, and the video and audio buttons are hidden.
		final Dialog dialog = new Dialog(activity);

		dialog.setTitle("Pick an option");
		dialog.setContentView(R.layout.image_pick_options);
		// The dialog is shown before the buttons are looked up, after setContentView has supplied
		// them.
		dialog.show();

		LinearLayout li = (LinearLayout) dialog
				.findViewById(R.id.mainregitrationFailedLayout);
		

		LayoutUtils.applyStyle(li);
		Button alertTakePhoto = (Button) dialog
				.findViewById(R.id.alertTakePhoto);
		Button alertPickFromGallery = (Button) dialog
				.findViewById(R.id.alertPickFromGallery);

		Button alertRecordVideo = (Button) dialog
				.findViewById(R.id.alertRecordVideo);
		Button alertCancel = (Button) dialog
				.findViewById(R.id.alertCancelBtn);
		Button alertRecordAudio = (Button) dialog
				.findViewById(R.id.alertRecordAudio);
		alertTakePhoto.setText("Send SMS");
		alertPickFromGallery.setText("Place a Call");
		alertRecordVideo.setText(messages.getEVIDENCE_VIDEO());
		alertCancel.setText(messages.getCANCEL_BUTTON());
		alertRecordAudio.setText("Record Audio");
		alertRecordAudio.setVisibility(View.GONE);
		alertRecordVideo.setVisibility(View.GONE);
		// Each listener gets the dialog so it can close it, and the SMS and call listeners also
		// get the number.
		alertTakePhoto.setOnClickListener(new SendSmsListener(this, dialog,
				number));
		alertPickFromGallery.setOnClickListener(new PlaceCallListener(this,
				dialog, number));

		alertCancel.setOnClickListener(new DismissDialogListener(this, dialog));

	}

	/**
	 * Must be called before the view is built, because populateViews reads the tab's name, colours
	 * and icon.
	 */
	public void setTab(Tab tab) {
		this.tab = tab;
	}

	public void setContact(FriendsFragment.Contact contact) {
		this.contact = contact;
	}
}
