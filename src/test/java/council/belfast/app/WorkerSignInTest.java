/*
 * Checks that start-up keeps the worker named by the server's setting, and otherwise falls back to
 * a guest. Launching with "501" stores that id along with the worker's email and first name. The
 * session is then cleared, so a null launch opens a fresh session that stores id 0 and an empty
 * email.
 */
package council.belfast.app;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import council.belfast.app.utils.UserPrefs;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WorkerSignInTest
{
	@Test
	public void theStartKeepsTheWorkerTheServerSettingNamesElseAGuest() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		AppStart.launchAs("501");
		assertEquals(501, UserPrefs.getUserId(context));
		assertEquals("sam.taylor@council.example", UserPrefs.getUserEmail(context));
		assertEquals("Sam", UserPrefs.getUserFirstName(context));

		// Without the setting a new session is a guest's.
		UserPrefs.setSessionValue(context, "");
		AppStart.launchAs(null);
		assertEquals(0, UserPrefs.getUserId(context));
		assertEquals("", UserPrefs.getUserEmail(context));
	}
}
