/*
 * Holds only the USERS list. A reply without it leaves getUSERS null, which UserDetailFragment
 * checks for.
 */
package council.belfast.app.mobileWorker.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/** The reply of iGetMWTeam: the council's workers, who a record can be allocated to. */
public class OWNERS implements Serializable {
	private ArrayList<USERS> USERS;

	public ArrayList<USERS> getUSERS() {
		return USERS;
	}
}
