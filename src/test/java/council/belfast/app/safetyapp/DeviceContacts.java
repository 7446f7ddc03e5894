/*
 * Serves fixed phone and e-mail rows through the ContentProvider query path, so code that reads
 * the Contacts provider in a test sees two known people. Rows are picked by the contact id in the
 * first selection argument, and the columns come back in the order the caller's projection asks.
 * Inserts, updates and deletes change nothing.
 */
package council.belfast.app.safetyapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.Arrays;

/**
 * The device's contacts, which belong to the device, not the app: two people's phone numbers and
 * e-mails, answered by contact id as the Contacts provider does.
 */
public class DeviceContacts extends ContentProvider
{
	/**
	 * Each row is contact id, display name, number and type, in the same order as the phone column
	 * list built in query.
	 */
	static final Object[][] PHONES = {
			{"11", "Ann Lee", "07700 900111", Phone.TYPE_MOBILE},
			{"11", "Ann Lee", "01843 555111", Phone.TYPE_HOME},
			{"12", "Ben Cole", "07700 900222", Phone.TYPE_MOBILE}};
	static final Object[][] EMAILS = {
			{"11", "ann.lee@home.example", Email.TYPE_HOME},
			{"11", "ann.lee@work.example", Email.TYPE_WORK},
			{"12", "ben.cole@home.example", Email.TYPE_HOME}};

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Only Phone.CONTENT_URI selects the phone rows; any other uri, the e-mail one included,
		// gets the e-mail rows.
		boolean phones = uri.equals(Phone.CONTENT_URI);
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : phones ? PHONES : EMAILS)
		{
			// Only selectionArgs[0] is compared and the selection string is ignored, so the caller
			// must bind the contact id as the first argument. For example, id 11 matches two rows
			// in either table.
			if (row[0].equals(selectionArgs[0]))
			{
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
				{
					// Each requested column is located by its position in the column list. The
					// projection may name only those columns, because indexOf gives -1 for any
					// other and row[-1] throws.
					values[i] = row[Arrays.asList(phones
							? new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE}
							: new String[] {Email.CONTACT_ID, Email.ADDRESS, Email.TYPE}).indexOf(projection[i])];
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
