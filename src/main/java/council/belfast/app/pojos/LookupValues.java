/*
 * Wraps LOV_VALUES one level down, so readers call getLOV_VALUES() first and then one of its list
 * getters.
 */
package council.belfast.app.pojos;

import java.io.Serializable;

/** The lookups downloaded with the worker's records (DataSync), kept by ObjectStore. */
public class LookupValues implements Serializable {

	private LOV_VALUES LOV_VALUES;

	public LOV_VALUES getLOV_VALUES() {
		return LOV_VALUES;
	}
}
