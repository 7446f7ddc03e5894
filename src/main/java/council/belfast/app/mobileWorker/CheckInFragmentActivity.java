/*
 * Turns a tap on the check-in button into a saved check-in. The tab and the check-in details
 * arrive as extras, and the click writes them to the default preferences synchronously. Only then
 * does it hand the tab on to LoneWorkerOptions and close itself.
 */
package council.belfast.app.mobileWorker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.thanet.android.app.R;

/**
 * The lone worker's check-in, opened by a LONE_WORKER tab before the worker has checked in. The
 * extras are the tab ("TAB"), its colours ("TAB_BG_COLOR", "TAB_TXT_COLOR"), the check-in type
 * ("P_TYPE", 201) and the id it concerns ("TYPE_ID", "" for none). Checking in records the time,
 * type and id in the default preferences, sets pref_is_checkin_done and opens the lone worker's
 * options, as the tab does from then on.
 */
public class CheckInFragmentActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_in_layout);
		final Bundle extras = getIntent().getExtras();
		final Tab tab = (Tab) extras.getSerializable("TAB");
		TextView title = (TextView) findViewById(R.id.mw_tab_title);
		title.setText(tab.getTAB_NAME());
		// Both colour extras must be strings that Color.parseColor accepts, such as "#1A2B3C"; a
		// missing or malformed one makes it throw, and the screen fails to open.
		title.setBackgroundColor(Color.parseColor(extras.getString("TAB_BG_COLOR")));
		title.setTextColor(Color.parseColor(extras.getString("TAB_TXT_COLOR")));
		Button checkIn = (Button) findViewById(R.id.check_in_btn);
		checkIn.setText(AppUtils.getTextMessages(this).getMW_CHECK_IN());
		checkIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit() writes synchronously, so pref_is_checkin_done is already true when
				// LoneWorkerOptions starts; getInt stores 0 when P_TYPE is missing.
				PreferenceManager.getDefaultSharedPreferences(CheckInFragmentActivity.this).edit()
						.putLong("pref_checkin_time", System.currentTimeMillis())
						.putInt("pref_checkin_type", extras.getInt("P_TYPE"))
						.putString("pref_checkin_type_id", extras.getString("TYPE_ID"))
						.putBoolean("pref_is_checkin_done", true)
						.commit();
				Intent intent = new Intent(CheckInFragmentActivity.this, LoneWorkerOptions.class);
				intent.putExtra("TAB", tab);
				startActivity(intent);
				// Finishing takes the check-in screen off the back stack, so Back from the options
				// does not return to a check-in that is already done.
				finish();
			}
		});
	}
}
