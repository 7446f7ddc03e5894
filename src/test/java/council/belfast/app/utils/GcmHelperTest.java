/*
 * Checks that GcmHelper keeps a registration id and stops returning it once the installed version
 * code changes, with Play services stubbed.
 */
package council.belfast.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmHelperTest
{
	@Test
	public void registrationIsKeptUntilTheAppVersionChanges()
	{
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("", GcmHelper.getRegistrationId(context));
		assertTrue(GcmHelper.isGooglePlayAvailable(context));

		// The stubbed GoogleCloudMessaging registers locally, so an id can be read straight after
		// this call.
		GcmHelper.registerGcm(context);
		String id = GcmHelper.getRegistrationId(context);
		assertFalse(id.isEmpty());
		assertEquals(id, GcmHelper.getRegistrationId(context));

		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		// Raising the version code in the package manager's info is enough to make the stored id
		// read as empty.
		info.versionCode = info.versionCode + 1;
		assertEquals("", GcmHelper.getRegistrationId(context));
	}
}
