/*
 * Fills a fixed layout from the MEMBER set before the view is created. It uses the given
 * background colour, or the app's colour when that is empty, and shows the tab's name as a heading
 * when a tab was set. The photo loads asynchronously from the member's photo URL. The two buttons
 * pass the phone number and email address to other apps through intents.
 */
package council.belfast.app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.MEMBER;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.LayoutUtils;
import council.thanet.android.app.R;

/**
 * One councillor: photo, name, phone number and email address, with buttons that dial the number
 * and write an email. Opened from CouncillorsFragment.
 */
public class CouncillorDetailFragment extends Fragment {
	private Tab tab;
	private MEMBER member;
	private String backgroundColor;

	public void setTab(Tab tab) {
		this.tab = tab;
	}

	public void setMember(MEMBER member) {
		this.member = member;
	}

	public void setBackground(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.councillor_detail_layout, container, false);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.parent_layout);
		LayoutUtils.applyStyle(layout);
		layout.setBackgroundColor(Color.parseColor(backgroundColor != null && !backgroundColor.isEmpty()
				? backgroundColor : MCSApplication.backgroundColor));
		if (tab != null) {
			((TextView) v.findViewById(R.id.home_frag_title)).setText(tab.getTAB_NAME());
		}
		((TextView) v.findViewById(R.id.councillor_name)).setText(member.getNAME());
		((TextView) v.findViewById(R.id.councillor_phone)).setText(member.getPHONE());
		((TextView) v.findViewById(R.id.councillor_email)).setText(member.getEMAIL());
		// Picasso shows the loading drawable until the photo arrives, and the launcher icon if the
		// photo cannot be loaded.
		Picasso.with(getActivity()).load(member.getPHOTO_URL())
				.placeholder(getResources().getDrawable(R.drawable.loading))
				.error(getResources().getDrawable(R.drawable.ic_launcher))
				.into((ImageView) v.findViewById(R.id.councillor_imgvw));
		v.findViewById(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_DIAL opens the dialer with the number filled in. The user still places
				// the call, so no call permission is needed.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + member.getPHONE())));
			}
		});
		v.findViewById(R.id.email_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only apps that send email answer ACTION_SENDTO with a mailto: address.
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + member.getEMAIL())));
			}
		});
		return v;
	}
}
