/*
 * Wraps the list of Tab entries; AppUtils.getTabs loads it from ObjectStore.
 */
package council.belfast.app.tabs;

import java.io.Serializable;
import java.util.List;

public class Tabs implements Serializable {
	private List<Tab> TABS;

	public List<Tab> getTABS() {
		return TABS;
	}
}
