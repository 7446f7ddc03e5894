/*
 * Hands the tab's own colours to MobileManagerActivity.showTab, which sets the layout and paints
 * the title; the tab must be in the intent as TAB.
 */
package council.belfast.app.mobileWorker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import council.belfast.app.tabs.Tab;

/**
 * The screen of an EXPRESS_WORKER tab: the tab's name in the tab's colours ("TAB").
 */
public class ExpressWorkerActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tab tab = (Tab) getIntent().getSerializableExtra("TAB");
		MobileManagerActivity.showTab(this, tab.getTAB_BG_COLOR(), tab.getTAB_TEXT_COLOR());
	}
}
