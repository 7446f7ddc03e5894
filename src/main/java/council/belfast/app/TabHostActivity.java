package council.belfast.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import council.thanet.android.app.R;

/**
 * Hosts the tab screens: each one is opened into R.id.realtabcontent.
 */
public class TabHostActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_host);
	}
}
