/*
 * Wraps the WARDS list of WARD entries, each an id and a name as strings. The nested WARD type is
 * Serializable too, so the list serializes with its holder.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.List;

/** The council's wards, as the configuration download keeps them. */
public class WARDS implements Serializable {
	private List<WARD> WARDS;

	public List<WARD> getWARDS() {
		return WARDS;
	}

	public static class WARD implements Serializable {
		private String WARD_ID;
		private String WARD_NAME;

		public String getWARD_ID() {
			return WARD_ID;
		}

		public String getWARD_NAME() {
			return WARD_NAME;
		}
	}
}
