/*
 * Holds a single field. It is Serializable so it can travel as an extra, as TaskDetailsActivity
 * reads it with getSerializableExtra.
 */
package council.belfast.app.mobileWorker.pojos;

import java.io.Serializable;

/** What kind of record a worker page shows: SP_CODE is SERVICE_REQUEST, CASE or ASSET. Travels in page arguments. */
public class SUB_PARAM implements Serializable {

	private String SP_CODE;

	public String getSP_CODE() {
		return SP_CODE;
	}

	public void setSP_CODE(String SP_CODE) {
		this.SP_CODE = SP_CODE;
	}
}
