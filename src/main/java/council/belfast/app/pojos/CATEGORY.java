/*
 * A read-only category holding its id, code, name, description, image URL, two date strings, login
 * flag and form pages, all set by deserialisation. It is Serializable so it can be kept inside a
 * DraftReport or passed along. TaskCreateActivity picks a category by comparing C_ID as a string.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.ArrayList;

public class CATEGORY implements Serializable {
	private String C_ID;
	private String C_CODE;
	private String C_NAME;
	/**
	 * Both date fields are raw strings; nothing here parses or compares them.
	 */
	private String C_EFS_DATE;
	private String C_EFE_DATE;
	private String C_DESCRIPTION;
	private String C_IMAGE_URL;
	/** "1": only a signed-in user may open the category (AppUtils.filterCategoriesByAccess). */
	private String C_LOGIN_REQUIRED;
	/** The pages of the category's form, shown one at a time by CategoryFormFragment. */
	private ArrayList<PAGE> PAGES;

	public String getC_ID() {
		return C_ID;
	}

	public String getC_CODE() {
		return C_CODE;
	}

	public String getC_NAME() {
		return C_NAME;
	}

	public String getC_EFS_DATE() {
		return C_EFS_DATE;
	}

	public String getC_EFE_DATE() {
		return C_EFE_DATE;
	}

	public String getC_DESCRIPTION() {
		return C_DESCRIPTION;
	}

	public String getC_IMAGE_URL() {
		return C_IMAGE_URL;
	}

	public String getC_LOGIN_REQUIRED() {
		return C_LOGIN_REQUIRED;
	}

	public ArrayList<PAGE> getPAGES() {
		return PAGES;
	}
}
