/*
 * Read-only: the fields get values only by deserialisation, since there are no setters or
 * constructors. A reply without "risk" leaves getRisk null, not an empty list.
 */
package council.belfast.app.mobileWorker.pojos;

import java.io.Serializable;
import java.util.List;

/** A record's risks, as the server gives them: {"risk":[{st_score, group, code, color_code}]}. Travels in page arguments. */
public class ServiceRisk implements Serializable {

	private List<Risk> risk;

	public List<Risk> getRisk() {
		return risk;
	}

	/** One risk: its score, group, code and colour ("#rrggbb"). */
	public static class Risk implements Serializable {
		/**
		 * The score is kept as text, and the colour as its string; any parsing is up to the
		 * reader.
		 */
		private String st_score;
		private String group;
		private String code;
		private String color_code;

		public String getSt_score() {
			return st_score;
		}

		public String getGroup() {
			return group;
		}

		public String getCode() {
			return code;
		}

		public String getColor_code() {
			return color_code;
		}
	}
}
