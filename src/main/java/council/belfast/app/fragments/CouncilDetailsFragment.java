/*
 * Reads the stored COUNCIL and passes its name, address, phone, email and website to
 * SettingsFragment.showDetails. That method builds and returns the whole view, so this fragment
 * holds no state of its own.
 */
package council.belfast.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import council.belfast.app.pojos.COUNCIL;
import council.belfast.app.utils.AppUtils;

/**
 * The council's details from the stored COUNCIL: its name over its address, phone, email and
 * website (the ones it has; phone, email and website can be tapped).
 */
public class CouncilDetailsFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		COUNCIL council = AppUtils.getCouncil(getActivity());
		return SettingsFragment.showDetails(inflater, container, council.getNAME(), council.getADDRESS(), council.getPHONE(),
				council.getEMAIL(), council.getWEBSITE());
	}
}
