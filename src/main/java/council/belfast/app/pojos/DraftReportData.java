/*
 * The list is created once, is final and is handed out by reference, so drafts are added and
 * removed through getListofreports directly. Each DraftReport is fixed at construction. It keeps
 * the values map that was passed in, so later changes to that map show in the draft.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A user's draft reports, kept by ObjectStore under DraftReportData_<user id>. */
public class DraftReportData implements Serializable {
	private final ArrayList<DraftReport> listofreports = new ArrayList<DraftReport>();

	public ArrayList<DraftReport> getListofreports() {
		return listofreports;
	}

	/** One saved form: its form id, category, field values (by I_CODE) and when it was saved. */
	public static class DraftReport implements Serializable {
		private final String formId;
		private final CATEGORY category;
		private final HashMap<String, String> values;
		private final long savedOn;

		public DraftReport(String formId, CATEGORY category, HashMap<String, String> values, long savedOn) {
			this.formId = formId;
			this.category = category;
			this.values = values;
			this.savedOn = savedOn;
		}

		public String getFormId() {
			return formId;
		}

		public CATEGORY getCategory() {
			return category;
		}

		public HashMap<String, String> getValues() {
			return values;
		}

		public long getSavedOn() {
			return savedOn;
		}
	}
}
