/*
 * Each parameter is a PARAM wrapped around one string, so reading a setting takes two steps, for
 * example getFONT_COLOUR().getVALUE(). Either step is null when the server leaves the value out.
 * Values stay as strings, so any colour parsing or flag check is up to the caller.
 */
package council.belfast.app.pojos;

import java.io.Serializable;

/**
 * The council's client parameters; each one carries its setting in VALUE.
 */
public class CLIENT_PARAMS implements Serializable {
	private PARAM APPLY_BRAND_COLOUR;
	private PARAM BACKGROUND_COLOUR;
	private PARAM FONT_COLOUR;
	private PARAM IOS_APP_THEME;
	private PARAM TITLE_FONT_COLOR;
	private PARAM TAB_SELECT_BACKGROUND;
	private PARAM TAB_SELECT_FONT;
	private PARAM APP_HEADER_LOGO;
	private PARAM HOME_PAGE_THEME;
	private PARAM SHOW_WELCOME_PAGE;

	public PARAM getAPPLY_BRAND_COLOUR() {
		return APPLY_BRAND_COLOUR;
	}

	public PARAM getBACKGROUND_COLOUR() {
		return BACKGROUND_COLOUR;
	}

	public PARAM getFONT_COLOUR() {
		return FONT_COLOUR;
	}

	public PARAM getIOS_APP_THEME() {
		return IOS_APP_THEME;
	}

	public PARAM getTITLE_FONT_COLOR() {
		return TITLE_FONT_COLOR;
	}

	public PARAM getTAB_SELECT_BACKGROUND() {
		return TAB_SELECT_BACKGROUND;
	}

	public PARAM getTAB_SELECT_FONT() {
		return TAB_SELECT_FONT;
	}

	public PARAM getAPP_HEADER_LOGO() {
		return APP_HEADER_LOGO;
	}

	public PARAM getHOME_PAGE_THEME() {
		return HOME_PAGE_THEME;
	}

	public PARAM getSHOW_WELCOME_PAGE() {
		return SHOW_WELCOME_PAGE;
	}

	/**
	 * One wrapper type shared by every parameter, holding just the VALUE string.
	 */
	public static class PARAM implements Serializable {
		private String VALUE;

		public String getVALUE() {
			return VALUE;
		}
	}
}
