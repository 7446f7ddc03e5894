/*
 * Builds a fresh WebView for each view and loads the tab's address into it.
 */
package council.belfast.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import council.belfast.app.tabs.Tab;

/**
 * Shows the web page at the tab's TAB_URL.
 */
public class WebViewFragment extends Fragment {
	/**
	 * The tab is not kept in the arguments, so setTab must run before onCreateView.
	 */
	private Tab tab;

	public void setTab(Tab tab) {
		this.tab = tab;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// With a WebViewClient set, links open inside this WebView instead of going to another
		// app.
		webView.setWebViewClient(new WebViewClient());
		// Scripts on the page run, because they are off by default in a WebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(tab.getTAB_URL());
		return webView;
	}
}
