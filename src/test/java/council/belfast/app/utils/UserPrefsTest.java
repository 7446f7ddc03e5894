/*
 * Checks that UserPrefs returns stored values unchanged while the backing mcs-preferences file
 * holds neither the values nor their plain key names.
 */
package council.belfast.app.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest
{
	@Test
	public void readsBackWhatWasWrittenWithoutKeepingItInPlainText()
	{
		Context context = RuntimeEnvironment.getApplication();
		// An unset id reads as 0, and an unset first name reads as an empty string.
		assertEquals(0, UserPrefs.getUserId(context));
		UserPrefs.setUserEmail(context, "resident@example.org");
		UserPrefs.setUserId(context, 42);
		UserPrefs.setPublicKey("public-key-value", context);

		assertEquals("resident@example.org", UserPrefs.getUserEmail(context));
		assertEquals(42, UserPrefs.getUserId(context));
		assertEquals("public-key-value", UserPrefs.getPublicKey(context));
		assertEquals("", UserPrefs.getUserFirstName(context));

		Map<String, ?> stored = context.getSharedPreferences("mcs-preferences", Context.MODE_PRIVATE).getAll();
		// The three setters give exactly three entries, one for each value.
		assertEquals(3, stored.size());
		for (Map.Entry<String, ?> entry : stored.entrySet())
		{
			String text = entry.getKey() + "=" + entry.getValue();
			// Each key and value is searched for the plain values and for the key names, so the
			// keys must be encoded as well as the values.
			assertFalse(text, text.contains("resident@example.org") || text.contains("public-key-value") || text.contains("pref_user_email") || text.contains("user_id"));
		}
	}
}
