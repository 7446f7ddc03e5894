/*
 * Robolectric tests of the SOS countdown, the QR scanner and the alarm, each opened as a tab
 * fragment in a fresh host activity. Time is driven by idling the main looper for set durations,
 * so the countdown moves only as far as the test lets it. Scans are faked by answering the
 * scanner's started intent with a SCAN_RESULT extra. The alarm is checked through
 * ShadowToneGenerator's record of the tones played.
 */
package council.belfast.app.safetyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.fragments.WebViewFragment;
import council.thanet.android.app.R;

import static council.belfast.app.fragments.WardListFragmentTest.open;
import static council.belfast.app.fragments.WardListFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafetyToolsTest
{
	/**
	 * Assigned anew in each test, because every test builds its own host.
	 */
	private TabHostActivity host;

	private static String latestAlert()
	{
		// Message text of the most recent AlertDialog shown during the test.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void sosCountsDownAndSendsTheAlert() throws Exception
	{
		SosAlertFragment sos = new SosAlertFragment();
		host = AppStart.host();
		sos.setTab(tab(host, "SOS"));
		open(host, sos, null);
		TextView countdown = host.findViewById(R.id.count_down_tv);
		// One second after opening, 9 seconds are left, so the countdown starts at 10 and ticks
		// once a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Sending in 9 seconds.", countdown.getText().toString());
		// Nine more seconds make ten in all, when the alert is sent and reported in a dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals("Alert sent to support@alerts.example", latestAlert());
	}

	@Test
	public void sosAbortStopsTheCountdown() throws Exception
	{
		SosAlertFragment sos = new SosAlertFragment();
		host = AppStart.host();
		sos.setTab(tab(host, "SOS"));
		open(host, sos, null);
		// Two seconds in, the countdown reads 8; the abort must freeze it there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		host.findViewById(R.id.btn_abort).performClick();
		AlertDialog aborted = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sending Aborted", latestAlert());
		// Ten more seconds would pass the send point, yet the text stays at 8 and no newer dialog
		// appears, so nothing was sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("Sending in 8 seconds.", ((TextView) host.findViewById(R.id.count_down_tv)).getText().toString());
		assertTrue(aborted == ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aScannedUrlOpensInTheWebPageAndOtherTextIsRefused() throws Exception
	{
		QrScanFragment qr = new QrScanFragment();
		host = AppStart.host();
		qr.setTab(tab(host, "QR_CODE"));
		open(host, qr, null);
		// Opening the fragment starts the scanner at once with the zxing SCAN action and waits for
		// its result.
		ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());

		// A result that is not a URL leaves the scanner screen in place.
		shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "not a link"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof QrScanFragment);

		host.findViewById(R.id.scan_qr_code_btn).performClick();
		scan = shadowOf(host).getNextStartedActivityForResult();
		// A URL result replaces the scanner with a WebViewFragment that loads that URL.
		shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://127.0.0.1:8765/pages/bins.html"));
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertTrue(shown instanceof WebViewFragment);
		// The fragment's root view is the WebView itself, which is why getView can be cast.
		assertEquals("http://127.0.0.1:8765/pages/bins.html", shadowOf((android.webkit.WebView) shown.getView()).getLastLoadedUrl());
	}

	@Test
	public void offlineAScannedUrlOffersToScanAgain() throws Exception
	{
		QrScanFragment qr = new QrScanFragment();
		host = AppStart.host();
		qr.setTab(tab(host, "QR_CODE"));
		open(host, qr, null);
		ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
		// Clearing the active network before the result arrives makes the scanner find no
		// connection.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://127.0.0.1:8765/pages/bins.html"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please check your internet connection.", latestAlert());
		// Accepting the offline alert starts the scanner again and keeps the scanner screen shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(host).getNextStartedActivityForResult().intent.getAction());
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof QrScanFragment);
	}

	@Test
	public void theAlarmSoundsUntilItIsStopped() throws Exception
	{
		AlarmFragment alarm = new AlarmFragment();
		host = AppStart.host();
		alarm.setTab(tab(host, "ALARM"));
		open(host, alarm, null);
		Button button = host.findViewById(R.id.btn_alarm);
		// The first click plays a tone and relabels the button to stop; the second click relabels
		// it back to start.
		button.performClick();
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		assertEquals(host.getString(R.string.alarm_stop), button.getText().toString());
		button.performClick();
		assertEquals(host.getString(R.string.alarm_start), button.getText().toString());
	}
}
