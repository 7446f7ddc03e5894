/*
 * Test helpers that bring the app up under Robolectric and drive its main looper by hand. launch
 * starts CouncilServer and runs SplashActivity to its end, host feeds the intent it started into
 * TabHostActivity, and the As variants wrap either in a temporary council.server.user setting.
 * syncedWorker chains hostAs with sync. Everything runs on the test thread, which waitFor uses to
 * let posted work finish.
 */
package council.belfast.app;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import council.belfast.app.database.DataSync;
import council.belfast.app.server.CouncilServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user does: the stand-in server, then the launcher until it hands on. */
public class AppStart
{
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 20 ms for up to 30 seconds. Idling the main looper each time runs the
		// callbacks that background work posts, without which the condition could never turn true.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the launcher until it finishes, and returns the intent it started. */
	public static Intent launch() throws Exception
	{
		CouncilServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(splash::isFinishing);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The tab host, in front of the user, after the launcher has loaded the configuration. */
	public static TabHostActivity host() throws Exception
	{
		TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class, launch()).setup().windowFocusChanged(true).get();
		// Telling the view root the app is visible, after focus, lets the window lay out and draw
		// as one shown on screen.
		Object root = ReflectionHelpers.callInstanceMethod(host.getWindow().getDecorView(), "getViewRootImpl");
		ReflectionHelpers.callInstanceMethod(root, "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	/** Runs the launcher as launch() does, signed in as this seed worker (the stand-in's council.server.user), a guest for null. */
	public static Intent launchAs(String worker) throws Exception
	{
		return as(worker, AppStart::launch);
	}

	/** The tab host after a start signed in as this seed worker, a guest for null. */
	public static TabHostActivity hostAs(String worker) throws Exception
	{
		return as(worker, AppStart::host);
	}

	private static <T> T as(String worker, Callable<T> start) throws Exception
	{
		// The previous value is put back in finally, even when the start throws, so later tests
		// see the user they set.
		String user = System.getProperty("council.server.user");
		setUser(worker);
		try
		{
			return start.call();
		}
		finally
		{
			setUser(user);
		}
	}

	private static void setUser(String user)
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

	/** Starts the app signed in as this seed worker and syncs the worker's records. */
	public static Context syncedWorker(String worker) throws Exception
	{
		hostAs(worker);
		Context context = RuntimeEnvironment.getApplication();
		sync(context);
		return context;
	}

	/** Runs the worker sync (DataSync) and waits for its end. */
	public static void sync(Context context) throws Exception
	{
		// The flag is an array so the lambda can set it; DataSync calls that lambda when the sync
		// ends.
		boolean[] done = {false};
		new DataSync(context, () -> done[0] = true).execute();
		waitFor(() -> done[0]);
	}
}
