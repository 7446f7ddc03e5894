/*
 * Every field has a setter, but only the note's matter and title can be read back, so the other
 * values are stored without being exposed by this class.
 */
package council.belfast.app.mobileWorker.pojos;

/** One note of a report, as a row of the local database's notes gives it. */
public class Note {

	/**
	 * An int, unlike the string note_id; it stays 0 when never set.
	 */
	private int report_id;
	private String note_id;
	private String note_matter;
	private String note_title;
	private String note_type;
	private String note_visibility;
	private String created_on;

	public void setReport_id(int report_id) {
		this.report_id = report_id;
	}

	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}

	public String getNote_matter() {
		return note_matter;
	}

	public void setNote_matter(String note_matter) {
		this.note_matter = note_matter;
	}

	public String getNote_title() {
		return note_title;
	}

	public void setNote_title(String note_title) {
		this.note_title = note_title;
	}

	public void setNote_type(String note_type) {
		this.note_type = note_type;
	}

	public void setNote_visibility(String note_visibility) {
		this.note_visibility = note_visibility;
	}

	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}
}
