/*
 * A read-only pair: one source status code and the list of codes it may move to. Both come from
 * the server, and TO_STATUS is null when it is absent.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.List;

/** One allowed change of a lifecycle: from FROM_STATUS to any of TO_STATUS (status codes). */
public class LIFECYCLE implements Serializable {

	private String FROM_STATUS;
	private List<String> TO_STATUS;

	public String getFROM_STATUS() {
		return FROM_STATUS;
	}

	public List<String> getTO_STATUS() {
		return TO_STATUS;
	}
}
