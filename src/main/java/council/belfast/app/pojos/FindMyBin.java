/*
 * P_DATA holds the entries as deserialised. Each BinDay carries its icon URL, title, date-time and
 * message as plain strings. A reply without P_DATA gives null, not an empty list.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.List;

/** Bin collection days: one entry per collection. */
public class FindMyBin implements Serializable {
	private List<BinDay> P_DATA;

	public List<BinDay> getP_DATA() {
		return P_DATA;
	}

	public static class BinDay implements Serializable {
		private String iconURL;
		private String title;
		private String dateTime;
		private String message;

		public String getIconURL() {
			return iconURL;
		}

		public String getTitle() {
			return title;
		}

		public String getDateTime() {
			return dateTime;
		}

		public String getMessage() {
			return message;
		}
	}
}
