/*
 * Plain mutable holder: each setter stores the given list or string as is, and each getter returns
 * that same object. A caller that changes a returned list therefore changes the holder's list.
 * Every field stays null until its setter runs, and latitude and longitude are kept as text.
 */
package council.belfast.app.mobileWorker;

import java.util.List;

import council.belfast.app.mobileWorker.pojos.Note;
import council.belfast.app.mobileWorker.pojos.QueAns;
import council.belfast.app.mobileWorker.pojos.Task;

/** One report's questions, location, notes and tasks, copied from the local database for a screen. */
public class ReportData {

	private List<QueAns> questions;
	private String location;
	private String latitude;
	private String longitude;
	private List<Note> notes;
	private List<Task> tasks;

	public List<QueAns> getQuestions() {
		return questions;
	}

	public void setQuestions(List<QueAns> questions) {
		this.questions = questions;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public List<Note> getNotes() {
		return notes;
	}

	public void setNotes(List<Note> notes) {
		this.notes = notes;
	}

	public List<Task> getTasks() {
		return tasks;
	}

	public void setTasks(List<Task> tasks) {
		this.tasks = tasks;
	}
}
