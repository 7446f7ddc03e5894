/*
 * Holds one priority lookup entry as three strings. Nothing here checks them, so a COLOR_CODE not
 * in that form reaches whoever parses it.
 */
package council.belfast.app.pojos;

import java.io.Serializable;

/** A priority of the lookups: CODE, its label VALUE and COLOR_CODE ("#rrggbb"). */
public class PRIORITY implements Serializable {

	private String CODE;
	private String VALUE;
	private String COLOR_CODE;

	public String getCODE() {
		return CODE;
	}

	public String getVALUE() {
		return VALUE;
	}

	public String getCOLOR_CODE() {
		return COLOR_CODE;
	}
}
