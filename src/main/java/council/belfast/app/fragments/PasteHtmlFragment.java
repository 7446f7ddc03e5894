/*
 * Loads the tab's stored markup straight into a new WebView.
 */
package council.belfast.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import council.belfast.app.tabs.Tab;

/**
 * Shows the HTML pasted into a PASTE_HTML tab. The tab holds it in TAB_URL, the field that holds
 * each tab type's content (a page address, a mail address, a phone number).
 */
public class PasteHtmlFragment extends Fragment {
	/**
	 * The tab is not kept in the arguments, so setTab must run before onCreateView each time the
	 * fragment is built.
	 */
	private Tab tab;

	public void setTab(Tab tab) {
		this.tab = tab;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// With no base URL, relative links and images in the markup have nothing to resolve
		// against.
		webView.loadDataWithBaseURL(null, tab.getTAB_URL(), "text/html", "utf-8", null);
		return webView;
	}
}
