/*
 * Shows a list of Evidence items as swipeable pages, each loading the item's file URL into an
 * image with Picasso. onCreate reads the title and subtitle strings from the arguments.
 * setEvidences hands in the list, and the pager adapter reads it whenever the pager asks for the
 * count or a page, so it must be set before the pager lays out.
 */
package council.belfast.app.myreports;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import council.belfast.app.mobileWorker.pojos.Evidence;
import council.thanet.android.app.R;

import java.util.ArrayList;

public class EvidenceViewFragment extends Fragment {
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private EvidenceListener listener;
	
	private String titleText;
	private String subtitleText;

	private ArrayList<Evidence> evidences;
	private EvidencePagerAdapter pagerAdapter;
	private ViewPager viewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			titleText = getArguments().getString(ARG_PARAM1);
			subtitleText = getArguments().getString(ARG_PARAM2);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_evidence_view_pager, container, false);

		pagerAdapter = new EvidencePagerAdapter(getActivity());
		viewPager = (ViewPager) v.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	/**
	 * Only the reference is stored, so later changes to the caller's list show up the next time
	 * the adapter reads it.
	 */
	public void setEvidences(ArrayList<Evidence> evidences) {
		this.evidences = evidences;
	}

	public interface EvidenceListener {

	}

	class EvidencePagerAdapter extends PagerAdapter {

		Context context;
		LayoutInflater inflater;

		public EvidencePagerAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return evidences.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, the one instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = inflater.inflate(R.layout.pager_layout, container, false);
			ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
			
			Picasso.with(EvidenceViewFragment.this.getActivity()).load(evidences.get(position).getFile_url())
			.placeholder(getResources().getDrawable(R.drawable.loading))
			.error(getResources().getDrawable(R.drawable.ic_launcher))
			.into(imageView);

			// PagerAdapter leaves attaching the page to instantiateItem. destroyItem removes the
			// same view, so pages do not pile up in the container.
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
