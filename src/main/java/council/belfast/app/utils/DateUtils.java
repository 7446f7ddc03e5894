/*
 * Wraps SimpleDateFormat with Locale.ENGLISH, so month names parse and print the same in any
 * device language. A new formatter is built on every call.
 */
package council.belfast.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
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
			// The server's string carries no zone, so it is read in the device's time zone.
			// Unreadable text is logged and gives 0, which callers see as the epoch.
			return new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH).parse(date).getTime();
		}
		catch (ParseException e)
		{
			Logger.info(DateUtils.class, "Not a date: " + date);
			return 0;
		}
	}

	/**
	 * A note's created_on ("dd-MM-yyyy HH:mm:ss ZZZZZ", as 03-06-2024 10:20:00 +0000) as
	 * "MMM dd,yyyy  HH:mm"; a value in another form comes back as it is.
	 */
	public static String formatDate(String createdOn)
	{
		try
		{
			// The offset in the input is honoured and the output is written in the device's time
			// zone, so the hours can shift.
			return new SimpleDateFormat("MMM dd,yyyy  HH:mm", Locale.ENGLISH)
					.format(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZZZ", Locale.ENGLISH).parse(createdOn));
		}
		catch (ParseException e)
		{
			Logger.info(DateUtils.class, "Not a date: " + createdOn);
			return createdOn;
		}
	}

	/** The time in milliseconds, in the pattern (SimpleDateFormat) in the device's time zone. */
	public static String format(long millis, String pattern)
	{
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
	}

	public static long getCurrentDate()
	{
		return System.currentTimeMillis();
	}
}
