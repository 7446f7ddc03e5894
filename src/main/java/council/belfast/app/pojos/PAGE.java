/*
 * Holds one form page as read from configuration: a name plus lists of ITEM fields and BUTTON
 * entries. Both nested types are Serializable, so a whole page serializes together with its fields
 * and buttons.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a category's form: its fields (ITEMS) and its buttons (BUTTONS), each button
 * carrying the action code that the screen showing the page acts on.
 */
public class PAGE implements Serializable {
	private String P_NAME;
	private ArrayList<ITEM> ITEMS;
	private ArrayList<BUTTON> BUTTONS;

	public String getP_NAME() {
		return P_NAME;
	}

	/**
	 * Returns the page's own list, not a copy, so a caller's edits change the page; the result is
	 * null if nothing filled the field.
	 */
	public ArrayList<ITEM> getITEMS() {
		return ITEMS;
	}

	/**
	 * Like getITEMS, hands out the stored list itself, so reordering or removing buttons here
	 * changes what every later reader sees.
	 */
	public ArrayList<BUTTON> getBUTTONS() {
		return BUTTONS;
	}

	/** A field: its code (the key of its value) and its name (the label). */
	public static class ITEM implements Serializable {
		private String I_CODE;
		private String I_NAME;

		public String getI_CODE() {
			return I_CODE;
		}

		public String getI_NAME() {
			return I_NAME;
		}
	}

	public static class BUTTON implements Serializable {
		private String B_CODE;
		private String B_NAME;
		private String B_ACTION_CODE;

		public String getB_CODE() {
			return B_CODE;
		}

		public String getB_NAME() {
			return B_NAME;
		}

		public String getB_ACTION_CODE() {
			return B_ACTION_CODE;
		}
	}
}
