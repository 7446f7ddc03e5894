/*
 * Feeds the list of photo URLs into a pager whose pages are plain ImageViews filled by Picasso.
 * Each view is created when the pager asks for its position and removed from the container when
 * the pager drops it.
 */
package council.belfast.app.mobileWorker;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import council.thanet.android.app.R;

/**
 * A record's photos one at a time, swiped through: "act_urls" holds every photo's URL, and the
 * gallery opens at "url", the one tapped.
 */
public class EventImageGallery extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_image_gallery);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("act_urls");
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page's key, so identity is
				// the test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(EventImageGallery.this);
				// The loading drawable shows until the download finishes; a failed load shows the
				// launcher icon instead.
				Picasso.with(EventImageGallery.this).load(urls.get(position)).placeholder(R.drawable.loading)
						.error(R.drawable.ic_launcher).into(imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// indexOf gives the tapped URL's position, e.g. 2 for the third photo; a URL not in the
		// list gives -1, which the pager treats as the first page.
		pager.setCurrentItem(urls.indexOf(getIntent().getStringExtra("url")));
	}
}
