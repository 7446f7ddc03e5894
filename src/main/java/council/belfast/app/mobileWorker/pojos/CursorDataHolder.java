/*
 * A plain holder of four strings with getters and setters. Nothing is parsed, so latitude and
 * longitude stay text and any conversion to numbers is up to the caller.
 */
package council.belfast.app.mobileWorker.pojos;

/** One address row's values, kept in the row's tag for its tap: the owner's id, latitude, longitude and address. */
public class CursorDataHolder {

	private String mw_reportIdTxtVw;
	/**
	 * A blank or non-numeric value is passed through as it is.
	 */
	private String mw_reportLat;
	private String mw_reportLong;
	private String mw_reportIncidentLocation;

	public String getMw_reportIdTxtVw() {
		return mw_reportIdTxtVw;
	}

	public void setMw_reportIdTxtVw(String mw_reportIdTxtVw) {
		this.mw_reportIdTxtVw = mw_reportIdTxtVw;
	}

	public String getMw_reportLat() {
		return mw_reportLat;
	}

	public void setMw_reportLat(String mw_reportLat) {
		this.mw_reportLat = mw_reportLat;
	}

	public String getMw_reportLong() {
		return mw_reportLong;
	}

	public void setMw_reportLong(String mw_reportLong) {
		this.mw_reportLong = mw_reportLong;
	}

	public String getMw_reportIncidentLocation() {
		return mw_reportIncidentLocation;
	}

	public void setMw_reportIncidentLocation(String mw_reportIncidentLocation) {
		this.mw_reportIncidentLocation = mw_reportIncidentLocation;
	}
}
