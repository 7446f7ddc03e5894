/*
 * Read-only: all fields are strings with getters only, filled when JsonUtils.fromJson builds an
 * OWNERS reply. Position, time, check-in and distance stay text that callers must parse, and any
 * field the server leaves out is null.
 */
package council.belfast.app.mobileWorker.pojos;

import java.io.Serializable;

/**
 * A council worker as the server lists them (the USERS of iGetMWTeam): id, name, email and photo,
 * and for the team map the last position, its time, the check-in state ("1" = checked in) and the
 * distance in metres.
 */
public class USERS implements Serializable {
	/**
	 * Matched as a string by UserDetailFragment, so "7" and "07" count as different workers.
	 */
	private String USER_ID;
	private String NAME;
	private String EMAIL;
	private String PHOTO;
	private String LATITUDE;
	private String LONGITUDE;
	private String LAST_UPDATED;
	private String CHECK_IN;
	private String DISTANCE;

	public String getUSER_ID() {
		return USER_ID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public String getPHOTO() {
		return PHOTO;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public String getLAST_UPDATED() {
		return LAST_UPDATED;
	}

	public String getCHECK_IN() {
		return CHECK_IN;
	}

	public String getDISTANCE() {
		return DISTANCE;
	}
}
