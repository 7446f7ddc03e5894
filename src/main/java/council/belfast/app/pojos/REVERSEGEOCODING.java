/*
 * Maps a reverse-geocoding reply, keeping only status and each result's formatted_address. The
 * lowercase names follow the reply's JSON keys, and unlike the configuration types it is not
 * Serializable.
 */
package council.belfast.app.pojos;

import java.util.List;

/** The reverse-geocoding reply (Google Geocoding API form): its status and the addresses found. */
public class REVERSEGEOCODING {
	private String status;
	private List<RESULT> results;

	public String getStatus() {
		return status;
	}

	public List<RESULT> getResults() {
		return results;
	}

	/** One address found. */
	public static class RESULT {
		private String formatted_address;

		public String getFormatted_address() {
			return formatted_address;
		}
	}
}
