/*
 * A read-only councillor record. WARD_ID ties it to a ward, the phone and email are plain strings
 * that nothing here checks or formats, and missing values stay null.
 */
package council.belfast.app.pojos;

import java.io.Serializable;

/** A councillor of a ward, with the phone number and email address the details screen offers. */
public class MEMBER implements Serializable {
	private String WARD_ID;
	private String NAME;
	private String PHOTO_URL;
	private String PHONE;
	private String EMAIL;

	public String getWARD_ID() {
		return WARD_ID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getPHOTO_URL() {
		return PHOTO_URL;
	}

	public String getPHONE() {
		return PHONE;
	}

	public String getEMAIL() {
		return EMAIL;
	}
}
