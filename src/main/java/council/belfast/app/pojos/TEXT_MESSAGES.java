/*
 * Holds the app's display texts as one flat set of strings, one field per text.
 * AppUtils.getTextMessages loads it from ObjectStore, and AppUtils.loadConfiguration keeps it in
 * MCSApplication.textMessages for the screens; ContactsSwipeCallback reads FRIENDS_REMOVE_CONTACT
 * through its fragment. No setter or constructor exists, so values come only from reflective
 * filling such as deserialization. Any text the configuration lacked stays null.
 */
package council.belfast.app.pojos;

import java.io.Serializable;

/**
 * No serialVersionUID is declared. Adding, removing or renaming a field changes the computed one,
 * so a copy written earlier by Java serialization would fail to read back.
 */
public class TEXT_MESSAGES implements Serializable {
	// Friends: the confirmation of a swiped contact; the worker home's drawer: the team maps.
	private String FRIENDS_REMOVE_CONTACT;
	private String MW_TEAM_MAP;
	private String MW_LONE_WORKERS;

	/**
	 * ContactsSwipeCallback appends one space and the contact's name to this text. By Java string
	 * concatenation, a null here shows as the word "null" in that prompt.
	 */
	public String getFRIENDS_REMOVE_CONTACT() {
		return FRIENDS_REMOVE_CONTACT;
	}

	public String getMW_TEAM_MAP() {
		return MW_TEAM_MAP;
	}

	public String getMW_LONE_WORKERS() {
		return MW_LONE_WORKERS;
	}

	/**
	 * Declaration order carries no meaning: Java serialization and name-based reflective filling
	 * both match fields by name, not by position, so these may sit after the first getters.
	 */
	private String MESSAGES_VIEW_TITLE;
	private String BACK_BUTTON;
	/**
	 * PRIORITY, CODE and COLOR here are label texts. They are distinct from the PRIORITY class and
	 * from the CODE and COLOR_CODE fields of the lookup types.
	 */
	private String PRIORITY;
	private String LOC_DETAILS;
	private String NO_LOCATION_AVAILABLE;
	private String EVIDENCE_CAMERA;
	private String EVIDENCE_LIBRARY;
	private String EVIDENCE_VIDEO;
	private String MW_REPORT_DETAILS_TITLE;
	private String MW_STATUS_LABEL;
	private String MW_OVERVIEW;
	private String MW_PHOTOS;
	private String MW_NO_PHOTOS;
	private String MW_INFORMATION_LABEL;
	private String MW_QUE_AND_ANS_TITLE;
	private String MW_VIEW_INFO;
	private String MW_NOTES;
	private String MW_NOTES_DESC;
	private String MW_LOCATION_DESC;
	private String MW_DOCS_VIDEOS_TITLE;
	private String MW_DOCS_VIDEOS_DESC;
	private String MW_NO_DOCS_AVAILABLE;
	private String MW_TASKS_TITLE;
	private String MW_TASKS_DESC;
	private String MW_SYNC_ON_SR_STATUS_CHANGE;
	private String MW_CHECK_IN;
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
	private String MW_NO_DATA;
	private String NONE;
	private String OUTCOME;
	private String MW_SERVICE_REQUESTS_TITLE;
	private String RELATIONSHIP;
	private String OWNER;
	private String ASSET_NAME;
	private String MW_STANDARD;
	private String MW_NON_STANDARD;
	private String CODE;
	private String COLOR;
	// The mobile worker's record pages
	private String MW_PHOTOS_TITLE;
	private String DOCUMENTS;
	private String MW_TASK_ADDRESS;
	private String DESCRIPTION;
	private String MW_LOCATION_LABEL;
	private String PL_FILE_ACTION;
	private String CONTACT;
	private String FORM;
	private String MW_TASK_PLANNING;
	private String DURATION;
	private String ACTUAL_TRAVEL_TIME;
	private String END_TIME;
	private String START_TIME;
	private String ACTUAL;
	private String PLANNED_TRAVEL_TIME;
	private String PLANNED;
	private String NULL_LOV;
	private String DOCUMENT_TITLE;
	private String CLOSE;
	// My reports: the filter dialog's Done button and the list's Filter button.
	private String DONE_BUTTON;
	private String FILTER_BUTTON;
	private String COMMON_PLEASE_WAIT;

	/**
	 * Each getter below returns its field unchanged. There is no fallback text, so a key missing
	 * from the configuration comes back as null.
	 */
	public String getMESSAGES_VIEW_TITLE() {
		return MESSAGES_VIEW_TITLE;
	}

	public String getBACK_BUTTON() {
		return BACK_BUTTON;
	}

	public String getPRIORITY() {
		return PRIORITY;
	}

	public String getLOC_DETAILS() {
		return LOC_DETAILS;
	}

	public String getNO_LOCATION_AVAILABLE() {
		return NO_LOCATION_AVAILABLE;
	}

	public String getEVIDENCE_CAMERA() {
		return EVIDENCE_CAMERA;
	}

	public String getEVIDENCE_LIBRARY() {
		return EVIDENCE_LIBRARY;
	}

	public String getEVIDENCE_VIDEO() {
		return EVIDENCE_VIDEO;
	}

	public String getMW_REPORT_DETAILS_TITLE() {
		return MW_REPORT_DETAILS_TITLE;
	}

	public String getMW_STATUS_LABEL() {
		return MW_STATUS_LABEL;
	}

	public String getMW_OVERVIEW() {
		return MW_OVERVIEW;
	}

	public String getMW_PHOTOS() {
		return MW_PHOTOS;
	}

	public String getMW_NO_PHOTOS() {
		return MW_NO_PHOTOS;
	}

	public String getMW_INFORMATION_LABEL() {
		return MW_INFORMATION_LABEL;
	}

	public String getMW_QUE_AND_ANS_TITLE() {
		return MW_QUE_AND_ANS_TITLE;
	}

	public String getMW_VIEW_INFO() {
		return MW_VIEW_INFO;
	}

	public String getMW_NOTES() {
		return MW_NOTES;
	}

	public String getMW_NOTES_DESC() {
		return MW_NOTES_DESC;
	}

	public String getMW_LOCATION_DESC() {
		return MW_LOCATION_DESC;
	}

	public String getMW_DOCS_VIDEOS_TITLE() {
		return MW_DOCS_VIDEOS_TITLE;
	}

	public String getMW_DOCS_VIDEOS_DESC() {
		return MW_DOCS_VIDEOS_DESC;
	}

	public String getMW_NO_DOCS_AVAILABLE() {
		return MW_NO_DOCS_AVAILABLE;
	}

	public String getMW_TASKS_TITLE() {
		return MW_TASKS_TITLE;
	}

	public String getMW_TASKS_DESC() {
		return MW_TASKS_DESC;
	}

	public String getMW_SYNC_ON_SR_STATUS_CHANGE() {
		return MW_SYNC_ON_SR_STATUS_CHANGE;
	}

	public String getMW_CHECK_IN() {
		return MW_CHECK_IN;
	}

	public String getCOMMON_ALERT_LOGIN_REQUIRED() {
		return COMMON_ALERT_LOGIN_REQUIRED;
	}

	/**
	 * Button texts such as this one are plain strings and can be handed to
	 * AlertDialogHelper.showDialog as its button argument.
	 */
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

	public String getMW_NO_DATA() {
		return MW_NO_DATA;
	}

	public String getNONE() {
		return NONE;
	}

	public String getOUTCOME() {
		return OUTCOME;
	}

	public String getMW_SERVICE_REQUESTS_TITLE() {
		return MW_SERVICE_REQUESTS_TITLE;
	}

	public String getRELATIONSHIP() {
		return RELATIONSHIP;
	}

	public String getOWNER() {
		return OWNER;
	}

	public String getASSET_NAME() {
		return ASSET_NAME;
	}

	public String getMW_STANDARD() {
		return MW_STANDARD;
	}

	public String getMW_NON_STANDARD() {
		return MW_NON_STANDARD;
	}

	/**
	 * Returns a label text, not a lookup code. Do not confuse it with PRIORITY.getCODE or
	 * STATUS.getCODE.
	 */
	public String getCODE() {
		return CODE;
	}

	/**
	 * Returns a label text, not a colour value. It is never passed to a colour parser the way
	 * COLOR_CODE is meant to be.
	 */
	public String getCOLOR() {
		return COLOR;
	}

	public String getMW_PHOTOS_TITLE() {
		return MW_PHOTOS_TITLE;
	}

	public String getDOCUMENTS() {
		return DOCUMENTS;
	}

	public String getMW_TASK_ADDRESS() {
		return MW_TASK_ADDRESS;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public String getMW_LOCATION_LABEL() {
		return MW_LOCATION_LABEL;
	}

	public String getPL_FILE_ACTION() {
		return PL_FILE_ACTION;
	}

	public String getCONTACT() {
		return CONTACT;
	}

	public String getFORM() {
		return FORM;
	}

	public String getMW_TASK_PLANNING() {
		return MW_TASK_PLANNING;
	}

	public String getDURATION() {
		return DURATION;
	}

	public String getACTUAL_TRAVEL_TIME() {
		return ACTUAL_TRAVEL_TIME;
	}

	public String getEND_TIME() {
		return END_TIME;
	}

	public String getSTART_TIME() {
		return START_TIME;
	}

	public String getACTUAL() {
		return ACTUAL;
	}

	public String getPLANNED_TRAVEL_TIME() {
		return PLANNED_TRAVEL_TIME;
	}

	public String getPLANNED() {
		return PLANNED;
	}

	public String getNULL_LOV() {
		return NULL_LOV;
	}

	public String getDOCUMENT_TITLE() {
		return DOCUMENT_TITLE;
	}

	public String getCLOSE() {
		return CLOSE;
	}

	public String getDONE_BUTTON() {
		return DONE_BUTTON;
	}

	public String getFILTER_BUTTON() {
		return FILTER_BUTTON;
	}

	/**
	 * Like every getter here, returns null when nothing filled the field, so a screen that shows
	 * it directly must expect that.
	 */
	public String getCOMMON_PLEASE_WAIT() {
		return COMMON_PLEASE_WAIT;
	}

}
