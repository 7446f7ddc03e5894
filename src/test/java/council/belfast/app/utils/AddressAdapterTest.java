package council.belfast.app.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import council.belfast.app.AppStart;
import council.belfast.app.TabHostActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressAdapterTest
{
	@Test
	public void suggestsTenOfTheAddressesHoldingTheTypedTextAtMost() throws Exception
	{
		TabHostActivity host = AppStart.host();
		AddressAdapter adapter = new AddressAdapter(host, new ArrayList<>());
		adapter.getFilter().filter("High Street");
		// The filter fills the list on its own thread: wait for ten, then for anything past ten.
		AppStart.waitFor(() -> adapter.getCount() >= 10);
		Thread.sleep(300);
		assertEquals(10, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++)
		{
			assertTrue(adapter.getAddress(i).getFULLADDRESS().contains("High Street"));
		}
	}
}
