/*
 * Holds one task. Only the subject, id, status and address can be read back; the description,
 * type, end, form, category and lifecycle ids can only be set.
 */
package council.belfast.app.mobileWorker.pojos;

/** One task of a report, as a row of the local database's tasks gives it. */
public class Task {

	private String subject;
	/**
	 * The id, type and status are ints, so each reads 0 when a row never set it.
	 */
	private int task_id;
	private String task_description;
	private int task_type;
	/**
	 * The end time is kept as a string; nothing here parses it as a date.
	 */
	private String actual_end;
	private int status;
	private String address;
	private String form_id;
	private String category_id;
	private String lifecycle_id;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public void setTask_description(String task_description) {
		this.task_description = task_description;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}

	public void setActual_end(String actual_end) {
		this.actual_end = actual_end;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setForm_id(String form_id) {
		this.form_id = form_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setLifecycle_id(String lifecycle_id) {
		this.lifecycle_id = lifecycle_id;
	}
}
