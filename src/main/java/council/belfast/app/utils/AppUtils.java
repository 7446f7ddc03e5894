/*
 * Gathers static helpers around two stores: configuration objects in ObjectStore, read back by the
 * get methods, and session values in UserPrefs. initialize asks the server for a session and
 * stores its public key, its IV, a fresh AES key and the session id; isInitialized reports whether
 * those are present. newRequest builds a request's plain identity fields, and encrypt wraps any
 * JSON text in the session envelope. Both read what initialize stored, so it must succeed first.
 * The remaining helpers cover views, permissions, network state, usage rows and value comparison.
 */
package council.belfast.app.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import council.belfast.app.MCSApplication;
import council.belfast.app.config.AppConfig;
import council.belfast.app.pojos.APP_CONFIG;
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.pojos.CLIENT;
import council.belfast.app.pojos.CLIENT_PARAMS;
import council.belfast.app.pojos.COUNCIL;
import council.belfast.app.pojos.LookupValues;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.tabs.Tabs;
import council.thanet.android.app.R;

/**
 * The council's configuration as the start saved it, the session with the council server and
 * the encryption of every request sent in it.
 */
public class AppUtils
{
	/**
	 * Like the other loaders here, it casts whatever ObjectStore holds under the class's simple
	 * name. The stored object must be of that type or the cast throws ClassCastException, and
	 * renaming the class changes the key.
	 */
	public static CLIENT_PARAMS getClientParams(Context context)
	{
		return (CLIENT_PARAMS) ObjectStore.load(CLIENT_PARAMS.class.getSimpleName(), context, null);
	}

	public static TEXT_MESSAGES getTextMessages(Context context)
	{
		return (TEXT_MESSAGES) ObjectStore.load(TEXT_MESSAGES.class.getSimpleName(), context, null);
	}

	public static Tabs getTabs(Context context)
	{
		return (Tabs) ObjectStore.load(Tabs.class.getSimpleName(), context, null);
	}

	public static COUNCIL getCouncil(Context context)
	{
		return (COUNCIL) ObjectStore.load(COUNCIL.class.getSimpleName(), context, null);
	}

	public static CLIENT getClient(Context context)
	{
		return (CLIENT) ObjectStore.load(CLIENT.class.getSimpleName(), context, null);
	}

	/** The app's own settings (APP_CONFIG of the configuration), null before the first start. */
	public static APP_CONFIG getAppConfig(Context context)
	{
		return (APP_CONFIG) ObjectStore.load(APP_CONFIG.class.getSimpleName(), context, null);
	}

	/**
	 * A missing ConnectivityManager, no active network, or a network that is not connected all
	 * return false.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The height of the system's status bar in pixels, 0 where the system has none. */
	public static int getStatusBarHeight(Context context)
	{
		// getIdentifier returns 0 when the system defines no such dimension. The check turns that
		// into a height of 0 instead of a lookup of resource 0, which would throw.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The height of the system's navigation bar in pixels, 0 where the system has none. */
	public static int getNavigationBarHeight(Context context)
	{
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void hideKeyboard(Activity activity, View view)
	{
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies the window token, so it must be attached to a window.
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The categories the user may open: one with C_LOGIN_REQUIRED "1" only when a user is signed in. */
	public static ArrayList<CATEGORY> filterCategoriesByAccess(ArrayList<CATEGORY> categories, Context context)
	{
		ArrayList<CATEGORY> open = new ArrayList<CATEGORY>();
		for (CATEGORY category : categories)
		{
			// Example: with nobody signed in (getUserId returns 0), a category whose
			// C_LOGIN_REQUIRED is "1" is dropped and one with null or "0" is kept. Once a user is
			// signed in, every category is kept. getUserId is read again for each category.
			if (!"1".equals(category.getC_LOGIN_REQUIRED()) || getUserId(context) != 0)
			{
				open.add(category);
			}
		}
		return open;
	}

	/** Keeps one usage row (active_time, end_ts, start_ts, type, type_pk) in the app's database. */
	public static void recordUsage(Context context, ContentValues values)
	{
		// Opens the database on every call and closes it in finally, so a failure still releases
		// it. CREATE TABLE IF NOT EXISTS makes the first call create the table and later calls
		// leave it as it is.
		SQLiteDatabase db = context.openOrCreateDatabase("analytics.db", Context.MODE_PRIVATE, null);
		try
		{
			db.execSQL("CREATE TABLE IF NOT EXISTS analytics (active_time INTEGER, end_ts INTEGER, start_ts INTEGER, type TEXT, type_pk TEXT)");
			db.insert("analytics", null, values);
		}
		finally
		{
			db.close();
		}
	}

	public static String getClientId(Context context)
	{
		return context.getString(R.string.client_id);
	}

	/** The signed-in user's id, 0 when nobody is signed in. */
	public static int getUserId(Context context)
	{
		return UserPrefs.getUserId(context);
	}

	/** The session the server handed out is the access key of every request. */
	public static String getAccessKey(Context context)
	{
		return UserPrefs.getSessionValue(context);
	}

	/** A request to the council server for service, with the fields every request of the user carries. */
	public static JSONObject newRequest(Context context, String service) throws Exception
	{
		// The access key is the stored session, so requests should be built only after initialize
		// has stored one.
		JSONObject request = new JSONObject();
		request.put("P_WS_NAME", service);
		request.put("P_CLIENT_ID", getClientId(context));
		request.put("P_USER_ID", getUserId(context));
		request.put("P_LANGUAGE_CODE", getLanguageCode(context));
		request.put("P_ACCESS_KEY", getAccessKey(context));
		request.put("P_DEVICE_DETAIL", getDeviceDetail(context));
		// P_APP_ID is added only when AppConfig.appId is non-zero, so with 0 the request has no
		// such field at all.
		if (AppConfig.appId != 0)
		{
			request.put("P_APP_ID", AppConfig.appId);
		}
		return request;
	}

	public static String getDeviceDetail(Context context)
	{
		// For manufacturer "M", model "X1" and release "10" the text is "M X1, Android 10".
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
	}

	public static String getLanguageCode(Context context)
	{
		// The language is upper-cased with Locale.ROOT so that locale-specific case rules cannot
		// change its letters; "en" becomes "EN".
		return Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT);
	}

	public static void setGcmRegId(Context context, String regId)
	{
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("pref_gcm_reg_id", regId);
	}

	public static boolean isInitialized(Context context)
	{
		// True only when both a non-empty session and a non-empty public key are stored, as
		// initialize writes them.
		return !UserPrefs.getSessionValue(context).isEmpty() && !UserPrefs.getPublicKey(context).isEmpty();
	}

	/**
	 * Opens a session: the server answers with a session id, its public key and the IV of the
	 * session, and the user the session belongs to, and a new AES key is made for the requests.
	 * Nothing is stored if that fails.
	 */
	public static void initialize(Context context)
	{
		try
		{
			JSONObject request = new JSONObject();
			request.put("P_WS_NAME", "iCreateSession");
			request.put("P_CLIENT_ID", getClientId(context));
			request.put("P_DEVICE_DETAIL", getDeviceDetail(context));
			// The session request has no user or access key fields, unlike newRequest's, because
			// no session exists yet.
			JSONObject reply = new ContextHelper(context).sendRequest(request.toString());
			// A null reply, or one without P_SESSION, is logged and leaves every stored value as
			// it was.
			if (reply == null || !reply.has("P_SESSION"))
			{
				Logger.info(AppUtils.class, "No session: " + reply);
				return;
			}
			// 16 random bytes make a 128-bit AES key, new for each session. It is kept as Base64
			// text in UserPrefs.
			byte[] sk = new byte[16];
			new SecureRandom().nextBytes(sk);
			// getString throws JSONException for a missing key, which ends the method through the
			// catch below. Of the four values, P_SESSION is written last.
			UserPrefs.setPublicKey(reply.getString("P_PUBLIC_KEY"), context);
			UserPrefs.setWebserviceIv(reply.getString("P_IV"), context);
			UserPrefs.setSkValue(context, Base64.encodeToString(sk, Base64.NO_WRAP));
			UserPrefs.setSessionValue(context, reply.getString("P_SESSION"));
			// Sign-in is not rebuilt: the session names this device's user (0 for a guest).
			UserPrefs.setUserId(context, reply.optInt("P_USER_ID"));
			// optString does not throw on a missing key, so absent email or name fields never stop
			// the set-up.
			UserPrefs.setUserEmail(context, reply.optString("P_USER_EMAIL"));
			UserPrefs.setUserFirstName(context, reply.optString("P_FIRST_NAME"));
			UserPrefs.setUserLastName(context, reply.optString("P_LAST_NAME"));
		}
		catch (Exception e)
		{
			Logger.info(AppUtils.class, "Session set-up failed: " + e);
		}
	}

	/**
	 * Wraps a JSON request for the session: the request AES-encrypted with the session's key and
	 * IV, and that key RSA-encrypted with the server's public key.
	 */
	public static String encrypt(Context context, String json) throws Exception
	{
		// Needs the AES key, IV and public key that initialize stored. The decoded IV must be 16
		// bytes for AES/CBC or init throws.
		byte[] sk = Base64.decode(UserPrefs.getSkValue(context), Base64.NO_WRAP);
		byte[] iv = Base64.decode(UserPrefs.getWebserviceIv(context), Base64.NO_WRAP);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sk, "AES"), new IvParameterSpec(iv));
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(UserPrefs.getPublicKey(context), Base64.NO_WRAP)));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// The RSA step only carries the 16-byte AES key, well within what PKCS#1 padding allows
		// for common RSA key sizes.
		rsa.init(Cipher.ENCRYPT_MODE, publicKey);
		JSONObject envelope = new JSONObject();
		envelope.put("P_SESSION", UserPrefs.getSessionValue(context));
		envelope.put("P_KEY", Base64.encodeToString(rsa.doFinal(sk), Base64.NO_WRAP));
		// Worked size: a 20-byte UTF-8 request pads to 32 bytes, and 32 bytes Base64-encode to 44
		// characters. A 16-byte request also becomes 32 bytes, because the padding always adds at
		// least one byte.
		envelope.put("P_DATA", Base64.encodeToString(aes.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
		return envelope.toString();
	}

	/** Keeps the texts and parameters that the screens read as statics. */
	public static void loadConfiguration(Context context)
	{
		// The statics are snapshots. An object saved later through ObjectStore does not reach them
		// until this runs again.
		MCSApplication.textMessages = getTextMessages(context);
		MCSApplication.clientParams = getClientParams(context);
		MCSApplication.client = getClient(context);
	}

	/** The date in the server's format (DateUtils.SERVER_FORMAT). */
	public static String formatDate(Date date)
	{
		return DateUtils.format(date.getTime(), DateUtils.SERVER_FORMAT);
	}

	/** The lookups the worker's sync downloaded (null before the first sync). */
	public static LookupValues getLookupValues(Context context)
	{
		return (LookupValues) ObjectStore.load(LookupValues.class.getSimpleName(), context, null);
	}

	/** The app's own storage folder; the downloaded data lives in its AppState.dataFolder. */
	public static String getStoragePath(Context context)
	{
		return context.getFilesDir().getAbsolutePath();
	}

	public static String getCouncilId(Context context)
	{
		// Calls getCOUNCIL_ID on the loaded COUNCIL directly, so a COUNCIL must have been stored
		// beforehand.
		return getCouncil(context).getCOUNCIL_ID();
	}

	/** Before a screen builds its view: closes the keyboard the previous screen may have left open. */
	public static void prepareView(FragmentActivity activity, View view)
	{
		// With no view given it falls back to the activity's focused view. With neither, there is
		// no window token, and it does nothing.
		View focus = view != null ? view : activity.getCurrentFocus();
		if (focus != null)
		{
			hideKeyboard(activity, focus);
		}
	}

	/** Two values are the same, where null and "" both mean no value. */
	public static boolean matches(String value, String other)
	{
		// null on either side is compared as if it were empty. ("A", "a") still differ, because
		// equals is case-sensitive.
		return (value == null ? "" : value).equals(other == null ? "" : other);
	}

	/** The configuration's tabs as a list the home screens narrow down (empty when there are none). */
	public static ArrayList<Tab> filterTabs(Tabs tabs, Context context)
	{
		// Returns a new list, so removing tabs from it leaves the stored Tabs untouched. The Tab
		// objects themselves are shared, not copied.
		ArrayList<Tab> list = new ArrayList<Tab>();
		if (tabs != null && tabs.getTABS() != null)
		{
			list.addAll(tabs.getTABS());
		}
		return list;
	}

	/** The address a web tab opens: WebViewFragment shows the tab's TAB_URL. */
	public static void saveTabUrl(Tab tab, String url, Context context)
	{
		// Sets TAB_URL on the passed instance only. Nothing is written to storage here, so the
		// change lasts as long as that object.
		tab.setTAB_URL(url);
	}

	/**
	 * Whether the app holds the permission (on Android 6 and later the user grants it at run time).
	 * When it does not, the user is asked for it (an activity's request), and the answer holds from
	 * then on.
	 */
	public static boolean isPermissionGranted(Context context, String permission)
	{
		// Returns the state at the time of the call. A request started here is answered later
		// through the activity's permission result callback with request code 0, so this call
		// returns false even if the user then grants it. A context that is not an Activity never
		// starts a request.
		boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		if (!granted && context instanceof Activity)
		{
			ActivityCompat.requestPermissions((Activity) context, new String[] {permission}, 0);
		}
		return granted;
	}
}
