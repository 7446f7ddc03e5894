/*
 * Wraps the COUNCILINFO list of places. MapActivity loads it from ObjectStore and keeps the
 * entries whose TYPE matches a tab's LOCAL_VIEW.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.List;

/** The council's places (nearby, my location and emergency), as the configuration download keeps them. */
public class NEARBYDATA implements Serializable {
	private List<COUNCIL_INFO> COUNCILINFO;

	public List<COUNCIL_INFO> getCOUNCILINFO() {
		return COUNCILINFO;
	}
}
