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
}
