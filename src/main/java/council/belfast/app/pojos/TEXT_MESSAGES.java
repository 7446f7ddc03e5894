package council.belfast.app.pojos;

import java.io.Serializable;

public class TEXT_MESSAGES implements Serializable {
	private String MESSAGES_VIEW_TITLE;
	private String COMMON_ALERT_LOGIN_REQUIRED;
	private String OK_BUTTON;
	private String CATEGORY_ACCESS_DENIED;
	private String COMMON_ALERT;
	private String NO_URL_FOUND;
	private String NO_DRAFTS;
	private String DRAFT_SAVED;
	private String COMMON_MESSAGE;
	private String COMMON_CHECK_YOUR_INTERNET;
	private String CANCEL_BUTTON;
	private String MW_ALLOCATE_TITLE;
	private String MW_ASSIGN;
	private String MW_OWNERS;
	private String MW_CONTRIBUTORS;
	private String MW_COMMENTS;
	private String MW_SELECT_OWNER;
	private String HOME_VIEW_TITLE;
	private String RSS_FEED_FAILED;
	private String FIRST_NAME;
	private String LAST_NAME;
	private String EMAIL;
	private String MOBILE_NO;
	private String SAVE_BUTTON;
	private String DETAILS_SAVED;

	public String getMESSAGES_VIEW_TITLE() {
		return MESSAGES_VIEW_TITLE;
	}

	public String getCOMMON_ALERT_LOGIN_REQUIRED() {
		return COMMON_ALERT_LOGIN_REQUIRED;
	}

	public String getOK_BUTTON() {
		return OK_BUTTON;
	}

	public String getCATEGORY_ACCESS_DENIED() {
		return CATEGORY_ACCESS_DENIED;
	}

	public String getCOMMON_ALERT() {
		return COMMON_ALERT;
	}

	public String getNO_URL_FOUND() {
		return NO_URL_FOUND;
	}

	public String getNO_DRAFTS() {
		return NO_DRAFTS;
	}

	public String getDRAFT_SAVED() {
		return DRAFT_SAVED;
	}

	public String getCOMMON_MESSAGE() {
		return COMMON_MESSAGE;
	}

	public String getCOMMON_CHECK_YOUR_INTERNET() {
		return COMMON_CHECK_YOUR_INTERNET;
	}

	public String getCANCEL_BUTTON() {
		return CANCEL_BUTTON;
	}

	public String getMW_ALLOCATE_TITLE() {
		return MW_ALLOCATE_TITLE;
	}

	public String getMW_ASSIGN() {
		return MW_ASSIGN;
	}

	public String getMW_OWNERS() {
		return MW_OWNERS;
	}

	public String getMW_CONTRIBUTORS() {
		return MW_CONTRIBUTORS;
	}

	public String getMW_COMMENTS() {
		return MW_COMMENTS;
	}

	public String getMW_SELECT_OWNER() {
		return MW_SELECT_OWNER;
	}

	public String getHOME_VIEW_TITLE() {
		return HOME_VIEW_TITLE;
	}

	public String getRSS_FEED_FAILED() {
		return RSS_FEED_FAILED;
	}

	public String getFIRST_NAME() {
		return FIRST_NAME;
	}

	public String getLAST_NAME() {
		return LAST_NAME;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public String getMOBILE_NO() {
		return MOBILE_NO;
	}

	public String getSAVE_BUTTON() {
		return SAVE_BUTTON;
	}

	public String getDETAILS_SAVED() {
		return DETAILS_SAVED;
	}

}
