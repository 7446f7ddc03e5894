package council.belfast.app.mobileWorker;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.tabs.Tab;
import council.thanet.android.app.R;

import static council.belfast.app.fragments.WardListFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckInFragmentActivityTest {

	@Test
	public void checkingInIsRecordedAndOpensTheLoneWorkerOptions() throws Exception {
		TabHostActivity host = AppStart.host();
		Tab tab = tab(host, "LONE_WORKER");
		assertFalse(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("pref_is_checkin_done", false));
		// As the home starts it for a LONE_WORKER tab before the worker has checked in.
		Intent intent = new Intent(host, CheckInFragmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("TAB_BG_COLOR", tab.getTAB_BG_COLOR());
		bundle.putString("TAB_TXT_COLOR", tab.getTAB_TEXT_COLOR());
		bundle.putSerializable("TAB", tab);
		bundle.putInt("P_TYPE", 201);
		bundle.putString("TYPE_ID", "");
		intent.putExtras(bundle);
		CheckInFragmentActivity checkIn = Robolectric.buildActivity(CheckInFragmentActivity.class, intent).setup().get();

		checkIn.findViewById(R.id.check_in_btn).performClick();

		assertTrue(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("pref_is_checkin_done", false));
		assertEquals(201, PreferenceManager.getDefaultSharedPreferences(host).getInt("pref_checkin_type", 0));
		assertTrue(checkIn.isFinishing());
		Intent options = shadowOf(checkIn).getNextStartedActivity();
		LoneWorkerOptions screen = Robolectric.buildActivity(LoneWorkerOptions.class, options).setup().get();
		assertEquals("Lone worker", ((TextView) screen.findViewById(R.id.mw_tab_title)).getText().toString());
	}
}
