/*
 * Each level maps to one android.util.Log call, with the class's simple name as tag; a null
 * message is logged as the text "null".
 */
package council.belfast.app.utils;

import android.util.Log;

/**
 * Log lines tagged with the class they come from, at three levels.
 */
public class Logger
{
	public static void log(Class<?> tag, String message)
	{
		Log.v(tag.getSimpleName(), String.valueOf(message));
	}

	public static void debug(Class<?> tag, String message)
	{
		Log.d(tag.getSimpleName(), String.valueOf(message));
	}

	public static void info(Class<?> tag, String message)
	{
		Log.i(tag.getSimpleName(), String.valueOf(message));
	}
}
