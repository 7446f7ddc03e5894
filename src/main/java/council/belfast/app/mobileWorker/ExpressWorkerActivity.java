package council.belfast.app.mobileWorker;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import council.belfast.app.tabs.Tab;
import council.thanet.android.app.R;

/**
 * The screen of an EXPRESS_WORKER tab: the tab's name in the tab's colours ("TAB").
 */
public class ExpressWorkerActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mw_tab_layout);
		Tab tab = (Tab) getIntent().getSerializableExtra("TAB");
		TextView title = (TextView) findViewById(R.id.mw_tab_title);
		title.setText(tab.getTAB_NAME());
		title.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
		title.setTextColor(Color.parseColor(tab.getTAB_TEXT_COLOR()));
	}
}
