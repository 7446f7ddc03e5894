/*
 * Holds a file's name, URL and MIME type as strings. MyReportsActivity fills one per picture row
 * of a report and hands the list to EvidenceViewFragment.
 */
package council.belfast.app.mobileWorker.pojos;

/** One evidence file of a report: a photo, a video or a document. */
public class Evidence {

	private String file_name;
	private String file_url;
	private String mime_type;

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getMime_type() {
		return mime_type;
	}

	public void setMime_type(String mime_type) {
		this.mime_type = mime_type;
	}
}
