package council.belfast.app.config;

/**
 * State shared by the screens while the app runs.
 */
public class AppState
{
	/** Name of the secure preference that holds the session the server handed out. */
	public static String sessionKey = "pref_session_value";

	/** Folder under AppUtils.getStoragePath that holds the downloaded data, one sub-folder per language. */
	public static String dataFolder = "data";

	/** Set when the home screen starts the mobile worker's home. */
	public static boolean mobileWorkerLaunched = false;

	/** Default-preferences key of the trusted contacts' ids, joined by ":". */
	public static String SELECTED_CONTACT_IDS = "selected_contact_ids";
}
