package council.belfast.app.mobileWorker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import council.thanet.android.app.R;

/**
 * One team member's details, opened from the team map (OwnerMapFragment) in R.id.content_view
 * with the member's user id.
 */
public class UserDetailFragment extends Fragment {

	private String userId;

	public UserDetailFragment() {
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_detail_layout, container, false);
	}
}
