/*
 * Holds one report status lookup entry as strings. IS_FINAL is text, so a test for final compares
 * it with "1", and writing "1".equals(isFinal) also counts null as not final.
 */
package council.belfast.app.pojos;

import java.io.Serializable;

/** A report status of the lookups: CODE, its label VALUE, COLOR_CODE ("#rrggbb") and IS_FINAL ("1" closes the report). */
public class STATUS implements Serializable {

	private String CODE;
	private String VALUE;
	private String COLOR_CODE;
	private String IS_FINAL;

	public String getCODE() {
		return CODE;
	}

	public String getVALUE() {
		return VALUE;
	}

	public String getCOLOR_CODE() {
		return COLOR_CODE;
	}

	public String getIS_FINAL() {
		return IS_FINAL;
	}
}
