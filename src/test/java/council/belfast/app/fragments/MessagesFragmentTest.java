package council.belfast.app.fragments;

import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.utils.AppUtils;
import council.thanet.android.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest
{
	@Test
	public void theCouncilsMessagesAreListed() throws Exception
	{
		TabHostActivity host = AppStart.host();
		MessagesFragment fragment = new MessagesFragment();
		host.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
		shadowOf(Looper.getMainLooper()).idle();
		TEXT_MESSAGES messages = AppUtils.getTextMessages(host);
		assertEquals(messages.getMESSAGES_VIEW_TITLE(), ((TextView) host.findViewById(R.id.list_title)).getText().toString());
		ListAdapter list = fragment.getListAdapter();
		ArrayList<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++)
		{
			shown.add(list.getItem(i));
		}
		assertTrue(shown.contains(messages.getCOMMON_ALERT_LOGIN_REQUIRED()));
		assertTrue(shown.contains(messages.getNO_DRAFTS()));
	}
}
