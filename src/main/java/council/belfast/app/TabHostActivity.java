/*
 * Sets the tab-host layout and, on a fresh start only, puts a TabHomeFragment into
 * R.id.realtabcontent.
 */
package council.belfast.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import council.belfast.app.fragments.TabHomeFragment;
import council.thanet.android.app.R;

/**
 * Hosts the tab screens: each one is opened into R.id.realtabcontent, starting with the home
 * tab's TabHomeFragment.
 */
public class TabHostActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_host);
		// When the activity is re-created, the fragment manager restores the fragment it showed,
		// so adding one again would put a second one on top of it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new TabHomeFragment()).commit();
		}
	}
}
