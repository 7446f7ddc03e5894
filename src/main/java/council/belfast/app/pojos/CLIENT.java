/*
 * A client id and its status lifecycles, both read-only. A missing list stays null.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.List;

public class CLIENT implements Serializable {
	private String CLIENT_ID;
	private List<STATUS_LIFECYCLE> STATUS_LIFECYCLES;

	public String getCLIENT_ID() {
		return CLIENT_ID;
	}

	public List<STATUS_LIFECYCLE> getSTATUS_LIFECYCLES() {
		return STATUS_LIFECYCLES;
	}

}
