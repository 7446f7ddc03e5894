/*
 * Removes the chosen rows from FriendsFragment's contacts, rebuilds a colon-joined id string from
 * the contacts that remain, stores it, and then tells the adapter to redraw. For example,
 * remaining ids 4 and 9 are stored as "4:9".
 */
package council.belfast.app.safetyapp;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import council.belfast.app.config.AppState;

/**
 * OK of the confirmation to remove trusted contacts: drops them from the list and from the ids
 * kept under AppState.SELECTED_CONTACT_IDS.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	private final FriendsFragment fragment;
	private final int[] positions;

	public ConfirmDeleteListener(FriendsFragment fragment, int[] positions) {
		this.fragment = fragment;
		this.positions = positions;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// positions must run from highest to lowest, as the swipe callback's
		// reverseSortedPositions do. Removing a lower index first would shift later rows and
		// remove the wrong contact.
		for (int position : positions) {
			fragment.contacts.remove(position);
		}
		StringBuilder ids = new StringBuilder();
		for (FriendsFragment.Contact contact : fragment.contacts) {
			ids.append(ids.length() == 0 ? "" : ":").append(contact.getId());
		}
		PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
				.putString(AppState.SELECTED_CONTACT_IDS, ids.toString()).commit();
		fragment.adapter.notifyDataSetChanged();
	}
}
