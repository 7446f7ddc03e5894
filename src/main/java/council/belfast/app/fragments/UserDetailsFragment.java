/*
 * Gathers the user's fields from UserPrefs and hands them to SettingsFragment.showDetails, which
 * drops the empty ones.
 */
package council.belfast.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import council.belfast.app.utils.UserPrefs;

/**
 * The signed-in user's details as UserPrefs keeps them: the name over the email, mobile number
 * and address (the ones that are set).
 */
public class UserDetailsFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		// trim removes the joining space when one part of the name is empty.
		String name = (UserPrefs.getUserFirstName(context) + " " + UserPrefs.getUserLastName(context)).trim();
		// The order of these arguments is the order of the lines on screen.
		return SettingsFragment.showDetails(inflater, container, name, UserPrefs.getUserEmail(context),
				UserPrefs.getUserMobileNo(context), UserPrefs.getUserAddr1(context), UserPrefs.getUserAddr2(context),
				UserPrefs.getUserCity(context), UserPrefs.getUserPostcode(context));
	}
}
