/*
 * Wraps one PAGE.BUTTON in a platform button, labelled with its B_NAME when built; the getters
 * read B_CODE and B_ACTION_CODE back from that same object.
 */
package council.belfast.app;

import android.content.Context;
import android.widget.Button;

import council.belfast.app.pojos.PAGE;

/** A form page's button: it carries its code and the action code its screen acts on. */
public class CustomButton extends Button {
	private final PAGE.BUTTON button;

	public CustomButton(Context context, PAGE.BUTTON button) {
		super(context);
		this.button = button;
		setText(button.getB_NAME());
	}

	public String getB_CODE() {
		return button.getB_CODE();
	}

	public String getB_ACTION_CODE() {
		return button.getB_ACTION_CODE();
	}
}
