/*
 * Holds static fields that any screen reads: the loaded client, parameters and texts, and the
 * branding colours and pixel sizes. onCreate runs before any activity, so it converts the sizes
 * from dp for this screen's density and then calls AppUtils.loadConfiguration, which
 * SplashActivity calls again after a successful download. The colour fields keep their defaults
 * until something assigns them.
 */
package council.belfast.app;

import android.app.Application;

import council.belfast.app.pojos.CLIENT;
import council.belfast.app.pojos.CLIENT_PARAMS;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.utils.AppUtils;

/**
 * The app's process-wide state: the council's texts and configuration once the start has loaded
 * them, and the branding the home screen applies. The colours start with working defaults.
 */
public class MCSApplication extends Application {
	public static TEXT_MESSAGES textMessages;
	public static CLIENT_PARAMS clientParams;
	public static CLIENT client;

	public static String backgroundColor = "#FFFFFF";
	public static String fontColor = "#212121";
	/** Text and header text over the default background. */
	public static String defaultFontColor = "#212121";
	/** Text of list rows and tiles. */
	public static String itemTextColor = "#212121";
	public static String titleFontColor = "#FFFFFF";
	public static String iosAppTheme = "";
	public static String tabSelectBackground = "#0D47A1";
	public static String tabSelectFont = "#FFFFFF";
	/** The brand colour of buttons, icons and row titles on the mobile-worker screens. */
	public static String themeColor = "#0D47A1";
	/** Section titles on the mobile-worker screens. */
	public static String titleColor = "#212121";
	/**
	 * 48 dp in pixels, set in onCreate; it stays 0 until then.
	 */
	public static int titleBarHeight;
	/** Side of the note and list thumbnails on the mobile-worker pages (px). */
	public static int imageSize;
	/** Width of a risk ring, in percent of its radius, before the risk page halves it. */
	public static float valueWidthPercent = 50f;
	/** Corner radius of a worker's round photo on the team map, whose side is imageSize. */
	public static int imageRadius;

	@Override
	public void onCreate() {
		super.onCreate();
		// dp times density, cut down to a whole pixel by the cast: density 2.0 gives 96 px and
		// density 1.33 gives 63 px.
		titleBarHeight = (int) (48 * getResources().getDisplayMetrics().density);
		// 64 dp: 128 px at density 2.0 or 96 px at density 1.5.
		imageSize = (int) (64 * getResources().getDisplayMetrics().density);
		// Half the side, so the corners meet in a circle: a 96 px side gives a 48 px radius.
		imageRadius = imageSize / 2;
		AppUtils.loadConfiguration(this);
	}
}
