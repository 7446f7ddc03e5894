/*
 * Three read-only lists, each of its own item type (STATUS, PRIORITY, TASK_STATU). A list the
 * server leaves out stays null rather than empty.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.List;

/** The lists of values the worker screens read: report STATUS, PRIORITY and TASK_STATUS. */
public class LOV_VALUES implements Serializable {

	private List<STATUS> STATUS;
	private List<PRIORITY> PRIORITY;
	private List<TASK_STATU> TASK_STATUS;

	public List<STATUS> getSTATUS() {
		return STATUS;
	}

	public List<PRIORITY> getPRIORITY() {
		return PRIORITY;
	}

	public List<TASK_STATU> getTASK_STATUS() {
		return TASK_STATUS;
	}
}
