/*
 * Fills the guest details form on the tab host and checks what saving stores in user preferences.
 * The fragment replaces the tab content, and the main looper is idled so its views exist. The
 * first name is typed with surrounding spaces and stored trimmed; the email is stored as typed and
 * the untouched mobile number as an empty string. A dialog then shows the configured "details
 * saved" message.
 */
package council.belfast.app.fragments;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnonUserDetailsFragmentTest
{
	@Test
	public void theDetailsGivenAreSaved() throws Exception
	{
		TabHostActivity host = AppStart.host();
		host.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new AnonUserDetailsFragment())
				.addToBackStack(null).commit();
		// The commit is asynchronous, so idling the looper runs it before any view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		EditText email = host.findViewById(R.id.email);
		// The hint comes from the configured text messages, which shows the form was bound to
		// them.
		assertEquals(AppUtils.getTextMessages(host).getEMAIL(), email.getHint().toString());
		((EditText) host.findViewById(R.id.first_name)).setText(" Sam ");
		email.setText("sam@example.org");
		host.findViewById(R.id.save_button).performClick();
		assertEquals("Sam", UserPrefs.getUserFirstName(host));
		assertEquals("sam@example.org", UserPrefs.getUserEmail(host));
		assertEquals("", UserPrefs.getUserMobileNo(host));
		assertEquals(AppUtils.getTextMessages(host).getDETAILS_SAVED(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
