/*
 * Unknown keys are skipped and missing ones leave the field's default; callers cast the returned
 * Object to type.
 */
package council.belfast.app.utils;

import com.google.gson.Gson;

/** A server reply read into one of the app's pojos (Gson: each key fills the field of its name). */
public class JsonUtils
{
	public static Object fromJson(String json, Class<?> type)
	{
		return new Gson().fromJson(json, type);
	}
}
