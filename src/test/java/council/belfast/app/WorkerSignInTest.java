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
		String user = System.getProperty("council.server.user");
		Context context = RuntimeEnvironment.getApplication();
		try
		{
			System.setProperty("council.server.user", "501");
			AppStart.launch();
			assertEquals(501, UserPrefs.getUserId(context));
			assertEquals("sam.taylor@council.example", UserPrefs.getUserEmail(context));
			assertEquals("Sam", UserPrefs.getUserFirstName(context));

			// Without the setting a new session is a guest's.
			System.clearProperty("council.server.user");
			UserPrefs.setSessionValue(context, "");
			AppStart.launch();
			assertEquals(0, UserPrefs.getUserId(context));
			assertEquals("", UserPrefs.getUserEmail(context));
		}
		finally
		{
			if (user == null)
			{
				System.clearProperty("council.server.user");
			}
			else
			{
				System.setProperty("council.server.user", user);
			}
		}
	}
}
