/*
 * Wraps a FORMS object whose CATEGORIES list holds the categories. Readers go through
 * getFORMS().getCATEGORIES(), and either step is null if nothing filled it.
 */
package council.belfast.app.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The forms tree of one form id: its categories.
 */
public class ROOT_COMPONENT implements Serializable {
	private FORMS FORMS;

	public FORMS getFORMS() {
		return FORMS;
	}

	public static class FORMS implements Serializable {
		private ArrayList<CATEGORY> CATEGORIES;

		public ArrayList<CATEGORY> getCATEGORIES() {
			return CATEGORIES;
		}
	}
}
