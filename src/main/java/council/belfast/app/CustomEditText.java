/*
 * Wraps one PAGE.ITEM in an auto-complete text field whose hint, shown while the field is empty,
 * is the item's I_NAME; the getters read I_CODE and I_NAME back from it.
 */
package council.belfast.app;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import council.belfast.app.pojos.PAGE;

/** A form page's field: it carries the field's code (the key of its value) and name. */
public class CustomEditText extends AutoCompleteTextView {
	private final PAGE.ITEM item;

	public CustomEditText(Context context, PAGE.ITEM item) {
		super(context);
		this.item = item;
		setHint(item.getI_NAME());
	}

	public String getI_CODE() {
		return item.getI_CODE();
	}

	public String getI_NAME() {
		return item.getI_NAME();
	}
}
