/*
 * Creates a vertical LinearLayout whose children are, in order, a title TextView, one
 * CustomEditText per item and one CustomButton per button. Callers such as CategoryFormFragment
 * rely on this flat layout when they recolour children and collect field text. Fields and buttons
 * share one click listener that forwards the tapped view, so the receiver must tell buttons from
 * fields itself.
 */
package council.belfast.app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import council.belfast.app.CustomButton;
import council.belfast.app.CustomEditText;
import council.belfast.app.pojos.ADDRESS;
import council.belfast.app.pojos.PAGE;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AddressAdapter;

/**
 * Builds the view of one form page: its name, a field for each ITEM (filled from the values
 * given, keyed by I_CODE; an ADDRESS field suggests the council's addresses) and a button for
 * each BUTTON. A tap on a field or a button goes to the
 * listener, which acts on the button's action code.
 */
public class FilterViewFactory {
	public interface ButtonClickListener {
		void onButtonClicked(View view);
	}

	public interface ItemClickListener extends AdapterView.OnItemClickListener {
	}

	private final Context context;
	private final ButtonClickListener listener;

	public FilterViewFactory(Context context, ButtonClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public View createPageView(PAGE page, String pageName, HashMap<String, String> values, Tab tab) {
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClicked(v);
			}
		};
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(context);
		name.setText(pageName);
		layout.addView(name);
		// The page background is set only when a tab with a non-empty colour is given; otherwise
		// the parent's background shows through.
		if (tab != null && tab.getTAB_BG_COLOR() != null && !tab.getTAB_BG_COLOR().isEmpty()) {
			layout.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
		}
		if (page.getITEMS() != null) {
			for (PAGE.ITEM item : page.getITEMS()) {
				CustomEditText field = new CustomEditText(context, item);
				// A field is filled only when the map holds a non-null value for its I_CODE. A
				// null map leaves every field empty.
				if (values != null && values.get(item.getI_CODE()) != null) {
					field.setText(values.get(item.getI_CODE()));
				}
				if ("ADDRESS".equalsIgnoreCase(item.getI_CODE())) {
					// The address adapter starts with an empty list.
					field.setAdapter(new AddressAdapter(context, new ArrayList<ADDRESS>()));
				}
				field.setOnClickListener(click);
				layout.addView(field);
			}
		}
		if (page.getBUTTONS() != null) {
			for (PAGE.BUTTON item : page.getBUTTONS()) {
				CustomButton button = new CustomButton(context, item);
				button.setOnClickListener(click);
				layout.addView(button);
			}
		}
		return layout;
	}
}
