package council.belfast.app.config;

/**
 * Build-wide settings of this council's app.
 */
public class AppConfig
{
	/** Tablets get larger rows and tiles; set by the start from the screen's size class. */
	public static boolean isTablet = false;

	/** The app's id at the council server; 0 means none is set and P_APP_ID is left out. */
	public static int appId = 0;
}
