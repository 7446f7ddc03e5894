/*
 * The supervisor screen and the express and lone worker screens all end in showTab, which replaces
 * the content view and paints the tab's title. Only the source of the colours differs.
 */
package council.belfast.app.mobileWorker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import council.belfast.app.tabs.Tab;
import council.thanet.android.app.R;

/**
 * The supervisor's screen of a SUPERVISION tab: the tab's name in the colours the home passes
 * ("TAB_BG_COLOR", "TAB_TXT_COLOR") with the tab ("TAB").
 */
public class MobileManagerActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTab(this, getIntent().getStringExtra("TAB_BG_COLOR"), getIntent().getStringExtra("TAB_TXT_COLOR"));
	}

	/** Shows the name of the activity's tab ("TAB") in these colours. */
	static void showTab(Activity activity, String bgColor, String textColor) {
		activity.setContentView(R.layout.mw_tab_layout);
		Tab tab = (Tab) activity.getIntent().getSerializableExtra("TAB");
		TextView title = (TextView) activity.findViewById(R.id.mw_tab_title);
		title.setText(tab.getTAB_NAME());
		// Each colour must parse with Color.parseColor, e.g. "#FF0000"; a null or malformed string
		// throws.
		title.setBackgroundColor(Color.parseColor(bgColor));
		title.setTextColor(Color.parseColor(textColor));
	}
}
