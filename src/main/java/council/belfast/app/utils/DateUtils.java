package council.belfast.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server's dates ("dd-MMM-yyyy HH:mm:ss", as 01-JAN-2026 09:00:00) as milliseconds.
 */
public class DateUtils
{
	public static final String SERVER_FORMAT = "dd-MMM-yyyy HH:mm:ss";

	/** Returns 0 for a date the server's format does not match. */
	public static long parseDate(String date)
	{
		try
		{
			return new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH).parse(date).getTime();
		}
		catch (ParseException e)
		{
			Logger.info(DateUtils.class, "Not a date: " + date);
			return 0;
		}
	}

	public static long getCurrentDate()
	{
		return System.currentTimeMillis();
	}
}
