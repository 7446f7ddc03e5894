/*
 * Shows one list of a report's notes, its questions and answers, or its evidence, under a title
 * chosen from kind. A single adapter reads the held list and picks each row's text by the item's
 * type. setData and setAppearance must be called before the view is created. Only evidence rows
 * react to a tap.
 */
package council.belfast.app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import council.belfast.app.MCSApplication;
import council.belfast.app.mobileWorker.pojos.Evidence;
import council.belfast.app.mobileWorker.pojos.Note;
import council.belfast.app.mobileWorker.pojos.QueAns;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.utils.AppUtils;
import council.thanet.android.app.R;

/**
 * One list of a report's details, as ReportDetailsFragment hands it over: its notes ("Note"), its
 * questions and answers ("Questionnaries") or its documents and videos ("evidence_docs_type"). A
 * document opens in MWDisplayImage.
 */
public class DetailListFragment extends ListFragment {

	private int reportId;
	/**
	 * Starts empty, so the adapter has a list to count even if setData is given null.
	 */
	private List<?> data = new ArrayList<Object>();
	private String kind = "";
	private String themeColor = MCSApplication.themeColor;
	private String titleColor = MCSApplication.titleColor;

	public void setData(int reportId, List<?> data, String kind) {
		this.reportId = reportId;
		// A null list keeps the previous one, empty by default, so the list shows no rows instead
		// of failing.
		if (data != null) {
			this.data = data;
		}
		this.kind = kind;
	}

	/**
	 * Row titles take the theme colour and the list title the title colour. "MOBILE_WORKER" is
	 * the only mode the app passes.
	 */
	public void setAppearance(String themeColor, String titleColor, String mode) {
		this.themeColor = themeColor;
		this.titleColor = titleColor;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TEXT_MESSAGES textMessages = AppUtils.getTextMessages(getActivity());
		String title;
		// Any kind other than the two named ones, including the default empty string, gets the
		// documents and videos title.
		if (kind.equals("Note")) {
			title = textMessages.getMW_NOTES();
		} else if (kind.equals("Questionnaries")) {
			title = textMessages.getMW_QUE_AND_ANS_TITLE();
		} else {
			title = textMessages.getMW_DOCS_VIDEOS_TITLE();
		}
		// The title and its colour go to MessagesFragment.showTitledList, which builds the view
		// this list lives in.
		View view = MessagesFragment.showTitledList(inflater, container, title, titleColor);
		setListAdapter(new DetailAdapter());
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Taps on notes or answers do nothing. An evidence tap passes its file URL as "path",
		// together with the report id.
		if (data.get(position) instanceof Evidence) {
			Intent intent = new Intent(getActivity(), MWDisplayImage.class);
			intent.putExtra("path", ((Evidence) data.get(position)).getFile_url());
			intent.putExtra("REPORT_ID", reportId);
			startActivity(intent);
		}
	}

	private class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mw_report_details_list_item_layout, parent, false);
				// The status indicator is hidden once, when a row is inflated; recycled rows keep
				// it hidden.
				convertView.findViewById(R.id.taskStatusIndicator).setVisibility(View.GONE);
			}
			TextView heading = (TextView) convertView.findViewById(R.id.mw_heading_txt);
			TextView desc = (TextView) convertView.findViewById(R.id.mw_desc_txt);
			// The heading colour is parsed again for each row, from the colour set by
			// setAppearance or the app default.
			heading.setTextColor(Color.parseColor(themeColor));
			Object item = data.get(position);
			if (item instanceof Note) {
				heading.setText(((Note) item).getNote_title());
				desc.setText(((Note) item).getNote_matter());
			} else if (item instanceof QueAns) {
				heading.setText(((QueAns) item).getQuestion());
				desc.setText(((QueAns) item).getAnswer());
			} else if (item instanceof Evidence) {
				heading.setText(((Evidence) item).getFile_name());
				desc.setText(((Evidence) item).getMime_type());
			}
			return convertView;
		}
	}
}
