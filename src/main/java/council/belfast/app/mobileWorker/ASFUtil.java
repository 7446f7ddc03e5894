/*
 * Two static helpers that need only an activity. One builds a scrolling strip of photos inside an
 * AlertDialog; the other hands a URL to whatever app can view it.
 */
package council.belfast.app.mobileWorker;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import council.thanet.android.app.R;

/** Opens a worker record's files: its photos in a dialog, a document in the app that views it. */
public class ASFUtil {

	/** A dialog with the title and a strip of the images at the URLs, closed by its closeText button. */
	public static void popupImageViewFromTagList(ArrayList<String> urls, String title, String closeText,
			FragmentActivity activity) {
		// The cast applies before the multiply. A dimension of 80.5 px gives 80 * 3 = 240 px, the
		// square that each photo is scaled to fit inside.
		int size = (int) activity.getResources().getDimension(R.dimen.gallery_image_width) * 3;
		LinearLayout strip = new LinearLayout(activity);
		for (String url : urls) {
			ImageView imageView = new ImageView(activity);
			imageView.setPadding(5, 5, 5, 5);
			// Picasso loads each photo in the background, showing the loading image first and the
			// launcher icon if the load fails.
			Picasso.with(activity).load(url).placeholder(R.drawable.loading).error(R.drawable.ic_launcher)
					.resize(size, size).centerInside().into(imageView);
			strip.addView(imageView);
		}
		HorizontalScrollView scrollView = new HorizontalScrollView(activity);
		scrollView.addView(strip);
		// A null listener still closes the dialog, because AlertDialog buttons dismiss it by
		// default.
		new AlertDialog.Builder(activity).setTitle(title).setView(scrollView).setNegativeButton(closeText, null).show();
	}

	/** Opens the file at the URL in the device's viewer for it. */
	public static void openDocument(String url, FragmentActivity activity) {
		// If no app can open the URL, startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
