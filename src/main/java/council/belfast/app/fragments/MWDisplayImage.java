/*
 * Picks a loader by the form of the extra. A string that URLUtil takes as a URL is fetched by
 * Picasso in the background; anything else is decoded as a local file on the main thread.
 */
package council.belfast.app.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import council.thanet.android.app.R;

/**
 * Shows one evidence photo of a report full screen: the extra "path" is the photo's address on
 * the server or its file on the device.
 */
public class MWDisplayImage extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_image_layout);
		ImageView imageView = (ImageView) findViewById(R.id.display_image);
		String path = getIntent().getStringExtra("path");
		if (path != null && URLUtil.isValidUrl(path)) {
			Picasso.with(this).load(path).into(imageView);
		} else if (path != null) {
			// decodeFile gives null for a missing or unreadable file, which leaves the view empty.
			// A missing extra leaves it empty too.
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}
}
