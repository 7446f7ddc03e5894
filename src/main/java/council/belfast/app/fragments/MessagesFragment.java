package council.belfast.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Map;

import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.LayoutUtils;
import council.thanet.android.app.R;

/**
 * The messages the app holds: the council's texts (TEXT_MESSAGES) that the start downloaded,
 * listed under MESSAGES_VIEW_TITLE.
 */
public class MessagesFragment extends ListFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.titled_list_layout, container, false);
		LayoutUtils.applyStyle((ViewGroup) view);
		view.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
		TEXT_MESSAGES messages = AppUtils.getTextMessages(getActivity());
		TextView title = (TextView) view.findViewById(R.id.list_title);
		title.setText(messages.getMESSAGES_VIEW_TITLE());
		title.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
		ArrayList<String> texts = new ArrayList<String>();
		for (Map.Entry<String, JsonElement> text : new Gson().toJsonTree(messages).getAsJsonObject().entrySet())
		{
			texts.add(text.getValue().getAsString());
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, texts));
		return view;
	}
}
