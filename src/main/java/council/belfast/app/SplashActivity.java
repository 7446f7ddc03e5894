/*
 * Runs the start off the UI thread: it initialises AppUtils when needed, sends an iGetClientConfig
 * request through ContextHelper.sendEncrypted, and stores each part of the reply with ObjectStore.
 * Only after the whole reply is saved does it register for GCM, call AppUtils.loadConfiguration on
 * the UI thread and open TabHostActivity. A refusal or any exception leaves the splash on screen
 * with a failure text, and nothing retries.
 */
package council.belfast.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Iterator;

import council.belfast.app.config.AppConfig;
import council.belfast.app.pojos.APP_CONFIG;
import council.belfast.app.pojos.CLIENT;
import council.belfast.app.pojos.CLIENT_PARAMS;
import council.belfast.app.pojos.COUNCIL;
import council.belfast.app.pojos.Members;
import council.belfast.app.pojos.NEARBYDATA;
import council.belfast.app.pojos.ROOT_COMPONENT;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.pojos.WARDS;
import council.belfast.app.tabs.Tabs;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ContextHelper;
import council.belfast.app.utils.GcmHelper;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

/**
 * The launcher: opens a session with the council server, downloads the council's configuration,
 * saves each part for the screens, registers for push messages and shows the tab host.
 */
public class SplashActivity extends AppCompatActivity {
	/**
	 * Each class's simple name is also that part's key in the reply, so renaming one of these
	 * classes changes the key that is looked up; a key missing from the reply throws and fails the
	 * load.
	 */
	private static final Class<?>[] PARTS = {CLIENT_PARAMS.class, TEXT_MESSAGES.class, COUNCIL.class, CLIENT.class, Tabs.class, WARDS.class, Members.class, NEARBYDATA.class,
			APP_CONFIG.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// smallestScreenWidthDp does not change with rotation, so a device counts as a tablet in
		// both orientations, such as one of 600 dp or more.
		AppConfig.isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
		new ConfigurationTask().execute();
	}

	/** Saves each part of the reply under its class's name, and each form tree under "_" + its form id. */
	static boolean saveConfiguration(Context context, JSONObject reply) throws Exception {
		// Only P_RESULT 1 is accepted; optInt gives 0 when the key is missing, so such a reply is
		// refused too.
		if (reply == null || reply.optInt("P_RESULT") != 1) {
			Logger.info(SplashActivity.class, "Configuration refused: " + reply);
			return false;
		}
		Gson gson = new Gson();
		for (Class<?> part : PARTS) {
			// getJSONObject throws when a part is missing; parts saved before it stay saved, and
			// the exception reaches the task's catch.
			ObjectStore.save(gson.fromJson(reply.getJSONObject(part.getSimpleName()).toString(), part), context, null);
		}
		// The form object maps form ids to form trees: a key "12" is saved with the suffix "_12".
		JSONObject forms = reply.getJSONObject(ROOT_COMPONENT.class.getSimpleName());
		for (Iterator<String> ids = forms.keys(); ids.hasNext(); ) {
			String formId = ids.next();
			ObjectStore.save(gson.fromJson(forms.getJSONObject(formId).toString(), ROOT_COMPONENT.class), context, "_" + formId);
		}
		return true;
	}

	class ConfigurationTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... voids) {
			Context context = SplashActivity.this;
			try {
				// Initialisation must come before newRequest and sendEncrypted, which run right
				// after it.
				if (!AppUtils.isInitialized(context)) {
					AppUtils.initialize(context);
				}
				JSONObject request = AppUtils.newRequest(context, "iGetClientConfig");
				if (!saveConfiguration(context, new ContextHelper(context).sendEncrypted(request))) {
					return false;
				}
				// Registers only when Play services are present and no registration id is stored,
				// so this normally happens once.
				if (GcmHelper.isGooglePlayAvailable(context) && GcmHelper.getRegistrationId(context).isEmpty()) {
					GcmHelper.registerGcm(context);
				}
				return true;
			} catch (Exception e) {
				Logger.info(SplashActivity.class, "Configuration download failed: " + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			// Runs on the UI thread, so the status view can be changed here; the splash stays
			// open.
			if (!loaded) {
				((TextView) findViewById(R.id.splash_status)).setText(R.string.splash_failed);
				return;
			}
			// Runs only after the save in doInBackground has finished.
			AppUtils.loadConfiguration(SplashActivity.this);
			startActivity(new Intent(SplashActivity.this, TabHostActivity.class));
			// finish takes the splash off the back stack, so Back from the tabs does not return to
			// it.
			finish();
		}
	}
}
