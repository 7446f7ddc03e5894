/*
 * Fetches the feed in a background AsyncTask and parses it with a pull parser into rows of three
 * strings, which a BaseAdapter over the shared items list draws. items lives on the fragment, not
 * on the view, so a rebuilt view shows rows already loaded. Only an empty list starts a new
 * download. download returns null for every failure, and FeedTask turns that null into an alert
 * while the list stays empty.
 */
package council.belfast.app.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AlertDialogHelper;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

/**
 * Downloads an RSS feed (a tab's TAB_URL, or the council's news or events feed) and lists its
 * items: title, date and description. A failed download shows the RSS_FEED_FAILED message.
 */
public class RssFeedsFragment extends ListFragment {
	private Tab tab;
	private final ArrayList<String[]> items = new ArrayList<String[]>();

	/**
	 * The title and URL travel in the arguments, so they survive re-creation. The tab given to
	 * setTab does not.
	 */
	public static RssFeedsFragment newInstance(String title, String url) {
		RssFeedsFragment fragment = new RssFeedsFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	/** The tab's colours, when it has them, colour the title bar. */
	public void setTab(Tab tab) {
		this.tab = tab;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = MessagesFragment.showTitledList(inflater, container, getArguments().getString("title"),
				MCSApplication.defaultFontColor);
		// The tab overrides the default title colours only when both colours are set. One alone is
		// ignored.
		if (tab != null && tab.getTAB_BG_COLOR() != null && tab.getTAB_TEXT_COLOR() != null) {
			TextView title = (TextView) view.findViewById(R.id.list_title);
			title.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
			title.setTextColor(Color.parseColor(tab.getTAB_TEXT_COLOR()));
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(new FeedAdapter());
		// A view rebuilt after items arrived reuses them. An empty list, whether from a failure or
		// from a feed with no items, fetches again.
		if (items.isEmpty()) {
			new FeedTask().execute(getArguments().getString("url"));
		}
	}

	/** Each item as {title, date, description}; null when the feed cannot be had. */
	static ArrayList<String[]> download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both times are in milliseconds: 15 seconds to connect and 30 seconds between reads.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.info(RssFeedsFragment.class, "Feed " + url + ": HTTP " + connection.getResponseCode());
				return null;
			}
			ArrayList<String[]> feed = new ArrayList<String[]>();
			InputStream in = connection.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				// A null encoding lets the parser take the encoding from the XML declaration.
				parser.setInput(in, null);
				String[] item = null;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
						item = new String[] {"", "", ""};
					} else if (event == XmlPullParser.START_TAG && item != null) {
						// This branch runs only inside an item, so the channel's own title and
						// date are skipped. The tag name picks the slot: title is 0, pubDate is 1,
						// description is 2, and any other tag is -1 and ignored.
						int field = parser.getName().equals("title") ? 0 : parser.getName().equals("pubDate") ? 1
								: parser.getName().equals("description") ? 2 : -1;
						if (field >= 0) {
							// nextText moves to the field's end tag. A field that holds child
							// elements makes it throw, which fails the whole feed. A field that is
							// left out stays an empty string.
							item[field] = parser.nextText().trim();
						}
					} else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
						// An item with no known fields still adds a row of three empty strings.
						feed.add(item);
						item = null;
					}
				}
			} finally {
				in.close();
			}
			return feed;
		} catch (Exception e) {
			// Any error, bad XML included, gives null, so a partial feed is never returned.
			Logger.info(RssFeedsFragment.class, "Feed " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	class FeedTask extends AsyncTask<String, Void, ArrayList<String[]>> {
		@Override
		protected ArrayList<String[]> doInBackground(String... urls) {
			return download(urls[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<String[]> feed) {
			// The fragment may have left its activity while the download ran. In that case
			// getActivity is null and the result is dropped.
			if (!isAdded()) {
				return;
			}
			if (feed == null) {
				TEXT_MESSAGES messages = AppUtils.getTextMessages(getActivity());
				new AlertDialogHelper(getActivity()).showDialog(messages.getCOMMON_MESSAGE(),
						messages.getRSS_FEED_FAILED(), messages.getOK_BUTTON(), null);
				return;
			}
			// Rows are appended, so items must be empty at this point or rows would repeat.
			// onViewCreated starts the task only when it is.
			items.addAll(feed);
			((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}

	class FeedAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// A new row is set up once. Recycled rows keep the hidden image and the shown date.
			if (row == null) {
				row = LayoutInflater.from(getActivity()).inflate(R.layout.login_options_item_layout, parent, false);
				row.findViewById(R.id.imageHomeListItem).setVisibility(View.GONE);
				row.findViewById(R.id.textDate).setVisibility(View.VISIBLE);
			}
			String[] item = items.get(position);
			// The ids follow the order of the item's slots, so index i pairs each view with its
			// text.
			int[] ids = {R.id.textTitleHomeListItem, R.id.textDate, R.id.textContentHomeListItem};
			for (int i = 0; i < ids.length; i++) {
				TextView text = (TextView) row.findViewById(ids[i]);
				// Feed descriptions are often HTML: shown as text.
				text.setText(i == 2 ? Html.fromHtml(item[i]) : item[i]);
				text.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
			}
			return row;
		}
	}
}
