/*
 * Checks that AddressAdapter's filter does its lookup on the AsyncTask executor and then publishes
 * at most ten matches for the typed text on the main thread.
 */
package council.belfast.app.utils;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressAdapterTest
{
	@Test
	public void suggestsTenOfTheAddressesHoldingTheTypedTextAtMost() throws Exception
	{
		TabHostActivity host = AppStart.host();
		// A paused executor holds the filter's background work until runAll, so the test decides
		// when that work runs.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		AddressAdapter adapter = new AddressAdapter(host, new ArrayList<>());
		adapter.getFilter().filter("High Street");
		// The lookup runs in the background; the rows the list shows change on the UI thread only.
		AppStart.waitFor(background::hasQueuedTasks);
		background.runAll();
		// After the background run the adapter still shows nothing; the results appear only once
		// the main looper is idled.
		assertEquals(0, adapter.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// The cap: exactly ten rows, each holding the typed text.
		assertEquals(10, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++)
		{
			assertTrue(adapter.getAddress(i).getFULLADDRESS().contains("High Street"));
		}
	}
}
