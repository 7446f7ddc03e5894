/*
 * A read-only council record: its id, news and events feeds, name and contact details. All are
 * strings set by deserialisation, and any value left out stays null. The id is also kept as text
 * rather than a number.
 */
package council.belfast.app.pojos;

import java.io.Serializable;

public class COUNCIL implements Serializable {
	private String COUNCIL_ID;
	private String NEWS_FEED;
	private String EVENTS_FEED;
	private String NAME;
	private String ADDRESS;
	private String PHONE;
	private String EMAIL;
	private String WEBSITE;

	public String getCOUNCIL_ID() {
		return COUNCIL_ID;
	}

	public String getNEWS_FEED() {
		return NEWS_FEED;
	}

	public String getEVENTS_FEED() {
		return EVENTS_FEED;
	}

	public String getNAME() {
		return NAME;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public String getPHONE() {
		return PHONE;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public String getWEBSITE() {
		return WEBSITE;
	}

}
