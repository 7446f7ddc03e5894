/*
 * Robolectric tests of the trusted-contacts screen. Contacts are chosen through a faked contact
 * picker, read from DeviceContacts, listed, removed by swipe and opened in ContactDetailsFragment,
 * whose SMS, call and e-mail actions are checked through the intents they start. DeviceContacts is
 * registered under the Contacts authority before each test, so the fragment's contact queries
 * reach its fixed rows. Picked ids are saved in default shared preferences under
 * AppState.SELECTED_CONTACT_IDS, joined by colons, and the tests either read them back or seed
 * them.
 */
package council.belfast.app.safetyapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.config.AppState;
import council.belfast.app.fragments.TabHomeFragment;
import council.thanet.android.app.R;

import static android.os.Looper.getMainLooper;
import static council.belfast.app.fragments.WardListFragmentTest.open;
import static council.belfast.app.fragments.WardListFragmentTest.tab;
import static council.belfast.app.fragments.WardListFragmentTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest
{
	/**
	 * Set by openFriends and then read by pick and the assertions, so a test must open the screen
	 * before it picks.
	 */
	private TabHostActivity host;

	@Before
	public void deviceContacts()
	{
		// Registering under ContactsContract.AUTHORITY sends queries on the Phone and Email
		// content URIs to DeviceContacts in place of the device's own provider.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Builds a fresh host activity, binds the FRIENDS_OPTIONS tab and shows the fragment in it,
	 * storing the host for later steps.
	 */
	private FriendsFragment openFriends() throws Exception
	{
		host = AppStart.host();
		FriendsFragment friends = new FriendsFragment();
		friends.setTab(tab(host, "FRIENDS_OPTIONS"));
		open(host, friends, null);
		return friends;
	}

	/**
	 * Clicks add, takes the picker intent the fragment started, and answers it with a contact URI
	 * ending in the given id, as the system picker would. Idling the main looper afterwards lets
	 * the result's work finish before the list is read.
	 */
	private void pick(String contactId)
	{
		host.findViewById(R.id.add_contacts).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
		shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Renders the row at position afresh, with no recycled view, and reads its title text.
	 */
	private static String name(ListView list, int position)
	{
		return text(list.getAdapter().getView(position, null, list), R.id.news_title);
	}

	private static String savedIds()
	{
		// Gives an empty string when nothing has been saved yet.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(AppState.SELECTED_CONTACT_IDS, "");
	}

	/**
	 * Drags left to right across the row: down near the left edge, a move to the middle, and up
	 * near the right edge, 100 ms in all. getChildAt counts visible rows only, so position must be
	 * on screen.
	 */
	private static void swipe(ListView list, int position)
	{
		View row = list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void contactsArePickedListedSwipedAwayAndOpened() throws Exception
	{
		FriendsFragment friends = openFriends();
		pick("11");
		// The picker opens at once; the contacts permission is asked for where it is checked.
		assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
		// A second pick is appended, so the list and the saved ids follow pick order: 11 and then
		// 12 give "11:12".
		pick("12");
		ListView list = friends.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Ann Lee", name(list, 0));
		assertEquals("Ben Cole", name(list, 1));
		assertEquals("11:12", savedIds());

		// Swiping Ann Lee's row first asks for confirmation; the list and the saved ids change
		// only after the positive button is pressed.
		swipe(list, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove from your trusted contacts: Ann Lee", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Ben Cole", name(list, 0));
		assertEquals("12", savedIds());

		// Opening the remaining row shows its details in the tab content, filled from
		// DeviceContacts' rows for id 12.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(getMainLooper()).idle();
		ContactDetailsFragment details = (ContactDetailsFragment) host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertEquals("07700 900222", text(details.getView(), R.id.mobile_number));
		assertEquals("ben.cole@home.example", text(details.getView(), R.id.home_email));
	}

	@Test
	public void aFriendIsTextedCalledAndEmailedTheAddressOfTheCurrentPosition() throws Exception
	{
		// A last known GPS fix is planted before the screen opens, and opening copies its latitude
		// into TabHomeFragment.latitude as text.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.3875);
		here.setLongitude(1.4009);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Seeding one saved id lists Ann Lee without the picker; commit writes synchronously, so
		// the value is there when the fragment reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(AppState.SELECTED_CONTACT_IDS, "11").commit();
		FriendsFragment friends = openFriends();
		assertEquals("51.3875", TabHomeFragment.latitude);
		ListView list = friends.getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(getMainLooper()).idle();
		final ContactDetailsFragment details = (ContactDetailsFragment) host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// details.address is filled asynchronously, and the e-mail body asserted below includes
		// it, so the test waits until it is set.
		AppStart.waitFor(() -> details.address != null);

		TextView mobile = details.getView().findViewById(R.id.mobile_number);
		// The mobile number shown is Ann Lee's TYPE_MOBILE row, 07700 900111. Tapping it opens a
		// two-option dialog that is closed once an option is chosen.
		mobile.performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		assertEquals("Send SMS", ((TextView) options.findViewById(R.id.alertTakePhoto)).getText().toString());
		options.findViewById(R.id.alertTakePhoto).performClick();
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:07700 900111", sms.getData().toString());
		assertTrue(!options.isShowing());

		mobile.performClick();
		// The dialog's other option starts a dial intent with the same number.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertPickFromGallery).performClick();
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:07700 900111", call.getData().toString());

		details.getView().findViewById(R.id.work_email).performClick();
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser does, so the
		// e-mail is read from there.
		Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"ann.lee@work.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The body greets the contact by display name and includes the address found for the
		// planted fix at 51.3875, 1.4009.
		assertEquals("Hi Ann Lee, My current location is 1 Northdown Road, Margate CT9 2RN, UK", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
