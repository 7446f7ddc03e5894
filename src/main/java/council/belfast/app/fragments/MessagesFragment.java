/*
 * Reads every entry of PushMessageReceiver's preference store, orders the entries by numeric key
 * from largest down, and shows the texts in a plain one-line list. showTitledList is the shared
 * header-and-list view that RssFeedsFragment also uses.
 */
package council.belfast.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import council.belfast.app.MCSApplication;
import council.belfast.app.PushMessageReceiver;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.LayoutUtils;
import council.thanet.android.app.R;

/**
 * The council's push messages that PushMessageReceiver kept, newest first, under
 * MESSAGES_VIEW_TITLE.
 */
public class MessagesFragment extends ListFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = showTitledList(inflater, container, AppUtils.getTextMessages(getActivity()).getMESSAGES_VIEW_TITLE(),
				MCSApplication.defaultFontColor);
		// reverseOrder makes the TreeMap iterate from the largest key down. With keys "100" and
		// "250", the text under 250 is listed first.
		TreeMap<Long, String> newestFirst = new TreeMap<Long, String>(Collections.<Long>reverseOrder());
		for (Map.Entry<String, ?> message : PushMessageReceiver.getMessages(getActivity()).getAll().entrySet()) {
			// Every key must parse as a long and every value must be a String, or this line
			// throws.
			newestFirst.put(Long.valueOf(message.getKey()), (String) message.getValue());
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>(newestFirst.values())));
		return view;
	}

	/** The titled list layout with the title in titleColor, on the app's background. */
	static View showTitledList(LayoutInflater inflater, ViewGroup container, String title, String titleColor) {
		View view = inflater.inflate(R.layout.titled_list_layout, container, false);
		// The background is set after applyStyle, so this colour is the one kept if both set one.
		LayoutUtils.applyStyle((ViewGroup) view);
		view.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
		TextView titleView = (TextView) view.findViewById(R.id.list_title);
		titleView.setText(title);
		// titleColor and the background must be strings that Color.parseColor accepts, or it
		// throws IllegalArgumentException.
		titleView.setTextColor(Color.parseColor(titleColor));
		return view;
	}
}
