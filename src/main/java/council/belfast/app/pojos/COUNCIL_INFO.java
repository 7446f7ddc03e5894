/*
 * A read-only place. The coordinates are primitive doubles, so a place sent without them reads
 * 0.0, 0.0 rather than null; TYPE chooses which tab's list shows it.
 */
package council.belfast.app.pojos;

import java.io.Serializable;

/** A place; TYPE is the LOCAL_VIEW of the tab that lists it (NEAR_BY, MY_LOCATION, EMERGENCY). */
public class COUNCIL_INFO implements Serializable {
	private String TYPE;
	private String NAME;
	private String ICON;
	private String ADDRESS;
	private double LATITUDE;
	private double LONGITUDE;

	public String getTYPE() {
		return TYPE;
	}

	public String getNAME() {
		return NAME;
	}

	public String getICON() {
		return ICON;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public double getLATITUDE() {
		return LATITUDE;
	}

	public double getLONGITUDE() {
		return LONGITUDE;
	}
}
