/*
 * Tests the check-in flow. A signed-in worker who has not checked in is sent from the home's Lone
 * worker tab to the check-in screen. Checking in stores the check-in flag and type in default
 * shared preferences, closes that screen and opens the lone worker options. Robolectric records
 * the started intents without launching them, so each is built into its activity by hand.
 */
package council.belfast.app.mobileWorker;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.fragments.TabHomeFragmentTest;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckInFragmentActivityTest {

	@Test
	public void checkingInIsRecordedAndOpensTheLoneWorkerOptions() throws Exception {
		TabHostActivity host = AppStart.hostAs("501");
		// The flag starts false, which is the state in which the tab opens check-in.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("pref_is_checkin_done", false));
		// The home's Lone worker tab (sign-in required) starts it before the worker has checked in.
		TabHomeFragmentTest.click(host, "Lone worker");
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(CheckInFragmentActivity.class.getName(), started.getComponent().getClassName());
		CheckInFragmentActivity checkIn = Robolectric.buildActivity(CheckInFragmentActivity.class, started).setup().get();

		checkIn.findViewById(R.id.check_in_btn).performClick();

		assertTrue(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("pref_is_checkin_done", false));
		// getInt falls back to 0 when the key is absent, so this fails if the check-in button
		// stored no type.
		assertEquals(201, PreferenceManager.getDefaultSharedPreferences(host).getInt("pref_checkin_type", 0));
		assertTrue(checkIn.isFinishing());
		Intent options = shadowOf(checkIn).getNextStartedActivity();
		LoneWorkerOptions screen = Robolectric.buildActivity(LoneWorkerOptions.class, options).setup().get();
		assertEquals("Lone worker", ((TextView) screen.findViewById(R.id.mw_tab_title)).getText().toString());
	}
}
