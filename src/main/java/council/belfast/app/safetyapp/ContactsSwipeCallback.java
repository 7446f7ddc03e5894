/*
 * Lets every row of the contacts list be swiped. The swiped positions go to
 * FriendsFragment.confirmDelete with a prompt built from FRIENDS_REMOVE_CONTACT and a contact
 * name.
 */
package council.belfast.app.safetyapp;

import android.widget.ListView;

import council.belfast.app.utils.ListTouchHandler;

/**
 * A trusted contact swiped off the list: asks to confirm removing it.
 */
public class ContactsSwipeCallback implements ListTouchHandler.DismissCallbacks {
	private final FriendsFragment fragment;

	public ContactsSwipeCallback(FriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean canDismiss(int position) {
		return true;
	}

	@Override
	public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		// Only the name at the first position appears in the prompt, while every swiped position
		// goes on to the confirmation.
		fragment.confirmDelete(fragment.messages.getFRIENDS_REMOVE_CONTACT() + " "
				+ fragment.contacts.get(reverseSortedPositions[0]).getName(), reverseSortedPositions);
	}
}
