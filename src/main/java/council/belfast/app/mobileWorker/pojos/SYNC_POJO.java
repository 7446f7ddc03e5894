/*
 * Collects one request's fields through setters only. There are no getters, so the object is only
 * ever read by serialising its fields.
 */
package council.belfast.app.mobileWorker.pojos;

/**
 * A worker request to the council server, written out by Gson under the field names (P_...).
 * P_APP_ID stays out of the JSON until it is set.
 */
public class SYNC_POJO {
	private String P_ACCESS_KEY;
	private String P_CLIENT_ID;
	/**
	 * The council and user ids are primitive ints, so an unset id is sent as 0 rather than left
	 * out; the String fields stay null until set.
	 */
	private int P_COUNCIL_ID;
	private String P_CUR_LAT;
	private String P_CUR_LNG;
	private String P_DEVICE_DETAIL;
	private int P_USER_ID;
	private String P_WS_NAME;
	private String P_LANGUAGE_CODE;
	/**
	 * Boxed Integer rather than int, so it can stay null until setP_APP_ID boxes a value into it.
	 */
	private Integer P_APP_ID;

	public void setP_ACCESS_KEY(String P_ACCESS_KEY) {
		this.P_ACCESS_KEY = P_ACCESS_KEY;
	}

	public void setP_CLIENT_ID(String P_CLIENT_ID) {
		this.P_CLIENT_ID = P_CLIENT_ID;
	}

	public void setP_COUNCIL_ID(int P_COUNCIL_ID) {
		this.P_COUNCIL_ID = P_COUNCIL_ID;
	}

	public void setP_CUR_LAT(String P_CUR_LAT) {
		this.P_CUR_LAT = P_CUR_LAT;
	}

	public void setP_CUR_LNG(String P_CUR_LNG) {
		this.P_CUR_LNG = P_CUR_LNG;
	}

	public void setP_DEVICE_DETAIL(String P_DEVICE_DETAIL) {
		this.P_DEVICE_DETAIL = P_DEVICE_DETAIL;
	}

	public void setP_USER_ID(int P_USER_ID) {
		this.P_USER_ID = P_USER_ID;
	}

	public void setP_WS_NAME(String P_WS_NAME) {
		this.P_WS_NAME = P_WS_NAME;
	}

	public void setP_LANGUAGE_CODE(String P_LANGUAGE_CODE) {
		this.P_LANGUAGE_CODE = P_LANGUAGE_CODE;
	}

	public void setP_APP_ID(int P_APP_ID) {
		this.P_APP_ID = P_APP_ID;
	}
}
