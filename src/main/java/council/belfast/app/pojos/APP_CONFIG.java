/*
 * The forms setting sits one level down. getForms returns null when the configuration has no
 * FORMS, so callers reading getAPPLICATION_FORMS must check both levels.
 */
package council.belfast.app.pojos;

import java.io.Serializable;

/**
 * The app's own settings in the council's configuration: FORMS names the form id of the app's
 * own forms (settings, details, the report filter), whose ROOT_COMPONENT is kept under "_" + it.
 */
public class APP_CONFIG implements Serializable {
	private FORMS FORMS;

	public FORMS getForms() {
		return FORMS;
	}

	public static class FORMS implements Serializable {
		private String APPLICATION_FORMS;

		public String getAPPLICATION_FORMS() {
			return APPLICATION_FORMS;
		}
	}
}
