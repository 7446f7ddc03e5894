/*
 * Wraps the MEMBERS list of MEMBER entries. It has no setter, so only reflective filling such as
 * deserialization sets it.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.List;

/** The council's councillors, as the configuration download keeps them. */
public class Members implements Serializable {
	private List<MEMBER> MEMBERS;

	public List<MEMBER> getMEMBERS() {
		return MEMBERS;
	}
}
