/*
 * Holds one task status lookup entry as four strings. INDICATOR_ICON may be a URL or a file path,
 * so whoever shows the icon must tell which before loading it.
 */
package council.belfast.app.pojos;

import java.io.Serializable;

/** A task status of the lookups: CODE, VALUE, IS_FINAL ("1" = final) and INDICATOR_ICON (URL or file path of its icon). */
public class TASK_STATU implements Serializable {

	private String CODE;
	private String VALUE;
	private String IS_FINAL;
	private String INDICATOR_ICON;

	public String getCODE() {
		return CODE;
	}

	public String getVALUE() {
		return VALUE;
	}

	public String getIS_FINAL() {
		return IS_FINAL;
	}

	public String getINDICATOR_ICON() {
		return INDICATOR_ICON;
	}
}
