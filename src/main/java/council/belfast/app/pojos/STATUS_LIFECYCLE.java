/*
 * Groups the allowed status changes of one lifecycle. TYPE tells which kind of record it governs,
 * LIFECYCLE_ID names it, and LIFECYCLES lists its LIFECYCLE entries, all filled without setters.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.List;

/** The status changes allowed for records of a lifecycle (TYPE "1": report statuses). */
public class STATUS_LIFECYCLE implements Serializable {

	private String TYPE;
	private String LIFECYCLE_ID;
	private List<LIFECYCLE> LIFECYCLES;

	public String getTYPE() {
		return TYPE;
	}

	public String getLIFECYCLE_ID() {
		return LIFECYCLE_ID;
	}

	public List<LIFECYCLE> getLIFECYCLES() {
		return LIFECYCLES;
	}
}
