/*
 * Exercises app start-up under Robolectric in two ways. The first test follows the launch path
 * into the tab host and checks that the council's configuration was saved: it reads back the tabs,
 * form 20's tree, the text messages and the client parameters. The second starts the local council
 * server, plants a session the server never issued, and checks that the splash screen reports
 * failure and neither moves on nor stores tabs.
 */
package council.belfast.app;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import council.belfast.app.pojos.ROOT_COMPONENT;
import council.belfast.app.tabs.Tabs;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ObjectStore;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void launcherSavesTheCouncilConfigurationAndShowsTheHost() throws Exception
	{
		// launch returns the intent the splash would start rather than starting it, so the test
		// builds the host activity from that intent itself.
		Intent next = AppStart.launch();
		assertEquals(TabHostActivity.class.getName(), next.getComponent().getClassName());
		TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class, next).setup().get();
		assertNotNull(host.findViewById(R.id.realtabcontent));

		Tabs tabs = AppUtils.getTabs(host);
		assertEquals("Home", tabs.getTABS().get(0).getTAB_NAME());
		// Form 20's tree is stored under the "_20" suffix, and the first category of that form is
		// expected to be the settings one.
		ROOT_COMPONENT forms = (ROOT_COMPONENT) ObjectStore.load("ROOT_COMPONENT", host, "_20");
		assertEquals("SETTINGS", forms.getFORMS().getCATEGORIES().get(0).getC_CODE());
		assertEquals("Thanet District Council", MCSApplication.textMessages.getHOME_VIEW_TITLE());
		assertFalse(AppUtils.getClientParams(host).getBACKGROUND_COLOUR().getVALUE().isEmpty());
	}

	@Test
	public void aRefusedSessionLoadsNothingAndSaysSo() throws Exception
	{
		// The server is started before the session is planted, so the configuration request
		// reaches it and is refused instead of failing to connect.
		council.belfast.app.server.CouncilServer.start();
		// A session the server did not hand out: the configuration request is refused.
		AppUtils.initialize(RuntimeEnvironment.getApplication());
		UserPrefs.setSessionValue(RuntimeEnvironment.getApplication(), "expired-session");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TextView status = splash.findViewById(R.id.splash_status);
		String failed = splash.getString(R.string.splash_failed);
		// Loading runs off the main thread, so waitFor polls until the status text equals the
		// failure string.
		AppStart.waitFor(() -> failed.contentEquals(status.getText()));
		// No next activity and no stored tabs together show that the refused load left nothing
		// behind.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertNull(AppUtils.getTabs(splash));
	}
}
