/*
 * Checks that the user details screen shows the name, email and city stored in user preferences.
 * The preferences are written on the host first. The fragment is then put into the tab content
 * with the app's own transaction. The main looper is idled so that the commit and the view
 * creation run before the text views are read.
 */
package council.belfast.app.fragments;

import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserDetailsFragmentTest
{
	@Test
	public void theSignedInUsersDetailsAreShown() throws Exception
	{
		TabHostActivity host = AppStart.host();
		UserPrefs.setUserFirstName(host, "Jane");
		UserPrefs.setUserLastName(host, "Smith");
		UserPrefs.setUserEmail(host, "jane.smith@example.org");
		UserPrefs.setUserCity(host, "Margate");
		host.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new UserDetailsFragment(), "My details")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Jane Smith", ((TextView) host.findViewById(R.id.details_title)).getText().toString());
		// The email and the city share one text view, joined by a newline.
		assertEquals("jane.smith@example.org\nMargate", ((TextView) host.findViewById(R.id.details_text)).getText().toString());
	}
}
