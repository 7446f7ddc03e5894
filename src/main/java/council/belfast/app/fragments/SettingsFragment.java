/*
 * Shows a category's name and description through showDetails. UserDetailsFragment also uses
 * showDetails to list any set of lines under a title.
 */
package council.belfast.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.utils.LayoutUtils;
import council.thanet.android.app.R;

/**
 * The SETTINGS or ABOUT_US category of a form: its name and its description. The category is
 * kept in the arguments, so a re-created fragment (no-arg constructor) shows it too.
 */
public class SettingsFragment extends Fragment {
	/**
	 * The system needs this constructor to re-create the fragment. The arguments set by the other
	 * constructor come back with it.
	 */
	public SettingsFragment() {
	}

	/**
	 * activity is not used. The category is stored in the Bundle by serialization.
	 */
	public SettingsFragment(FragmentActivity activity, CATEGORY category) {
		Bundle args = new Bundle();
		args.putSerializable("CATEGORY", category);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CATEGORY category = (CATEGORY) getArguments().getSerializable("CATEGORY");
		return showDetails(inflater, container, category.getC_NAME(), category.getC_DESCRIPTION());
	}

	/** The details layout with a title over the lines that are set (one a line), in the app's colours. */
	static View showDetails(LayoutInflater inflater, ViewGroup container, String title, String... lines) {
		ArrayList<String> text = new ArrayList<String>();
		// Null and empty lines are dropped, so no blank line appears. For example, ("a", null, "",
		// "b") gives the text a, a line break, then b.
		for (String line : lines) {
			if (!TextUtils.isEmpty(line)) {
				text.add(line);
			}
		}
		View view = inflater.inflate(R.layout.details_layout, container, false);
		LayoutUtils.applyStyle((ViewGroup) view);
		view.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
		TextView titleView = (TextView) view.findViewById(R.id.details_title);
		TextView textView = (TextView) view.findViewById(R.id.details_text);
		titleView.setText(title);
		// An empty list joins to an empty string, which leaves only the title.
		textView.setText(TextUtils.join("\n", text));
		titleView.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
		textView.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
		return view;
	}
}
