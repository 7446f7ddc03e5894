/*
 * Holds one tab of the configuration as strings, all read-only except TAB_URL. MapActivity matches
 * a tab by TAB_ID and uses its LOCAL_VIEW to pick places. AlarmFragment shows TAB_NAME in
 * TAB_BG_COLOR and TAB_TEXT_COLOR. AppUtils.saveTabUrl changes TAB_URL through the one setter.
 */
package council.belfast.app.tabs;

import java.io.Serializable;

/**
 * One tab of the council's configuration. "1" means yes for LOGIN_REQUIRED, SHOW_ICON and SHOW_DESC.
 */
public class Tab implements Serializable {
	/**
	 * TAB_ID is text even when it holds a number, so a caller with an int id, like MapActivity,
	 * converts that id to a string before calling equals.
	 */
	private String TAB_ID;
	private String TAB_NAME;
	private String PARENT_TAB_ID;
	private String DISPLAY_VIEW;
	private String SHOW_DESC;
	private String SHOW_ICON;
	/**
	 * The colour fields reach Color.parseColor in AlarmFragment, which throws
	 * IllegalArgumentException on a string it cannot read.
	 */
	private String TAB_TEXT_COLOR;
	private String TAB_BG_COLOR;
	private String TAB_ARRAY_COLOR;
	private String HEADER_FONT_IMAGE_COLOR;
	private String HOME_ICON_URL;
	private String ICON_URL;
	private String LOGIN_REQUIRED;
	private String C_CODE;
	private String C_ID;
	private String F_ID;
	private String URL_TYPE;
	private String TAB_URL;
	private String LOCAL_VIEW;
	private String DESCRIPTION;

	public String getTAB_ID() {
		return TAB_ID;
	}

	public String getTAB_NAME() {
		return TAB_NAME;
	}

	public String getPARENT_TAB_ID() {
		return PARENT_TAB_ID;
	}

	public String getDISPLAY_VIEW() {
		return DISPLAY_VIEW;
	}

	public String getSHOW_DESC() {
		return SHOW_DESC;
	}

	public String getSHOW_ICON() {
		return SHOW_ICON;
	}

	public String getTAB_TEXT_COLOR() {
		return TAB_TEXT_COLOR;
	}

	public String getTAB_BG_COLOR() {
		return TAB_BG_COLOR;
	}

	public String getTAB_ARRAY_COLOR() {
		return TAB_ARRAY_COLOR;
	}

	public String getHEADER_FONT_IMAGE_COLOR() {
		return HEADER_FONT_IMAGE_COLOR;
	}

	public String getHOME_ICON_URL() {
		return HOME_ICON_URL;
	}

	public String getICON_URL() {
		return ICON_URL;
	}

	public String getLOGIN_REQUIRED() {
		return LOGIN_REQUIRED;
	}

	public String getC_CODE() {
		return C_CODE;
	}

	public String getC_ID() {
		return C_ID;
	}

	public String getF_ID() {
		return F_ID;
	}

	public String getURL_TYPE() {
		return URL_TYPE;
	}

	public String getTAB_URL() {
		return TAB_URL;
	}

	public String getLOCAL_VIEW() {
		return LOCAL_VIEW;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	/**
	 * The only mutator. It changes just this instance, not any stored copy the instance was loaded
	 * from.
	 */
	public void setTAB_URL(String TAB_URL) {
		this.TAB_URL = TAB_URL;
	}
}
