/*
 * Shares the title layout with the other worker tabs through MobileManagerActivity.showTab, taking
 * the colours from the tab itself rather than from separate extras.
 */
package council.belfast.app.mobileWorker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import council.belfast.app.tabs.Tab;

/**
 * The screen of a LONE_WORKER tab once the worker has checked in (CheckInFragmentActivity): the
 * tab's name in the tab's colours ("TAB").
 */
public class LoneWorkerOptions extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tab tab = (Tab) getIntent().getSerializableExtra("TAB");
		MobileManagerActivity.showTab(this, tab.getTAB_BG_COLOR(), tab.getTAB_TEXT_COLOR());
	}
}
