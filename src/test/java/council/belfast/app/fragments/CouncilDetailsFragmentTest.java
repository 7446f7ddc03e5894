/*
 * Opens the council details fragment on the tab host and checks that it shows the stored council.
 * The name is the title, and the body holds address, phone, email and website in that order, one
 * per line. Expected values come from AppUtils.getCouncil, so the test follows whatever
 * configuration start-up saved.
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
import council.belfast.app.pojos.COUNCIL;
import council.belfast.app.utils.AppUtils;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouncilDetailsFragmentTest
{
	@Test
	public void theCouncilsDetailsAreShown() throws Exception
	{
		TabHostActivity host = AppStart.host();
		host.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, new CouncilDetailsFragment(), "Council details")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
		// Idling the looper runs the pending commit, so the detail views exist.
		shadowOf(Looper.getMainLooper()).idle();
		COUNCIL council = AppUtils.getCouncil(host);
		assertEquals(council.getNAME(), ((TextView) host.findViewById(R.id.details_title)).getText().toString());
		assertEquals(council.getADDRESS() + "\n" + council.getPHONE() + "\n" + council.getEMAIL() + "\n" + council.getWEBSITE(),
				((TextView) host.findViewById(R.id.details_text)).getText().toString());
	}
}
