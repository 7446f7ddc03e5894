/*
 * Opens the settings screen for the About us category taken from the saved form configuration, and
 * checks that its title and description text are shown in the host.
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
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.pojos.ROOT_COMPONENT;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest
{
	@Test
	public void theAboutUsCategoryIsShown() throws Exception
	{
		TabHostActivity host = AppStart.host();
		// Loads the saved form configuration; its category at index 1 is expected to be About us,
		// which the next check confirms by its code.
		ROOT_COMPONENT forms = (ROOT_COMPONENT) ObjectStore.load(ROOT_COMPONENT.class.getSimpleName(), host, "_20");
		CATEGORY aboutUs = forms.getFORMS().getCATEGORIES().get(1);
		assertEquals("ABOUT_US", aboutUs.getC_CODE());
		SettingsFragment settingsFragment = new SettingsFragment(host, aboutUs);
		host.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, settingsFragment, "About us")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
		// Idling applies the committed transaction before the host's views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("About us", ((TextView) host.findViewById(R.id.details_title)).getText().toString());
		// The description shown is exactly the category's C_DESCRIPTION.
		assertEquals(aboutUs.getC_DESCRIPTION(), ((TextView) host.findViewById(R.id.details_text)).getText().toString());
	}
}
