/*
 * Picks the handler by the file's MIME type when tapped; the fragment supplies its activity at tap
 * time, not at construction.
 */
package council.belfast.app.mobileWorker;

import android.support.v4.app.Fragment;
import android.view.View;

import council.belfast.app.MCSApplication;

import java.util.ArrayList;

/**
 * A tap on a report's evidence thumbnail: a photo shows the report's photos, any other file opens
 * in the app the device has for it. The file's URL is the view's tag.
 */
public class EvidenceClickListener implements View.OnClickListener {

	private final Fragment fragment;
	private final String mimeType;
	private final ArrayList<String> imageUrls;

	public EvidenceClickListener(Fragment fragment, String mimeType, ArrayList<String> imageUrls) {
		this.fragment = fragment;
		this.mimeType = mimeType;
		this.imageUrls = imageUrls;
	}

	@Override
	public void onClick(View view) {
		// A substring test: "image/jpeg" or "image/png" opens the gallery with every photo in
		// imageUrls rather than the tapped tag, while "application/pdf" opens the tag's URL.
		if (mimeType.contains("image")) {
			ASFUtil.popupImageViewFromTagList(imageUrls, MCSApplication.textMessages.getDOCUMENT_TITLE(), MCSApplication.textMessages.getCLOSE(), fragment.getActivity());
		} else {
			ASFUtil.openDocument((String) view.getTag(), fragment.getActivity());
		}
	}
}
