/*
 * Reads and writes the user's session value, key material and profile fields as named strings in
 * one encrypted preferences store. Each call builds a new EncryptedPrefs with the same file name,
 * key and flag, so every accessor reaches the same store and the class keeps no state of its own.
 * Each setter and its getter share one key string, and changing the key on only one side leaves
 * the stored value unreachable. The two integer ids are stored as decimal strings and parsed back
 * on read.
 */
package council.belfast.app.utils;

import android.content.Context;

import council.belfast.app.config.AppState;

public class UserPrefs
{
	/**
	 * The key is AppState.sessionKey rather than a literal, so changing that field moves where
	 * both this setter and getSessionValue look.
	 */
	public static void setSessionValue(final Context context, String value) 
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString(AppState.sessionKey, value);
	}
	
	public static String getSessionValue(final Context context) 
	{			
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString(AppState.sessionKey);
	}
	
	/**
	 * Unlike most setters here, this one takes the value first and the context second.
	 */
	public static void setPublicKey(String value, final Context context)
	{
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("pref_public_key",value);
	}
	
	public static String getPublicKey(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("pref_public_key");
	}
	
	/**
	 * "pref_webservice_iv" is a separate entry from "pref_iv_value" written by setIvValue; the two
	 * never overwrite each other.
	 */
	public static void setWebserviceIv(String value, final Context context)
	{
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("pref_webservice_iv",value);
	}
	
	public static String getWebserviceIv(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("pref_webservice_iv");
	}
	
	/**
	 * The sk value and the iv value below use their own keys, so each can be set without touching
	 * the other.
	 */
	public static void setSkValue(final Context context, String value) 
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("pref_sk_value",value);
	}			
	
	public static String getSkValue(final Context context) 
	{			
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("pref_sk_value");
	}
	
	public static void setIvValue(final Context context, String value) 
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("pref_iv_value",value);
	}			
	
	public static String getIvValue(final Context context) 
	{			
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("pref_iv_value");
	}	
	
	/**
	 * Reads the same "password" key that setPassword writes.
	 */
	public static String getPassword(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("password");
	}
	
	public static void setPassword(final Context context, String value)
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("password",value);
	}
	
	public static String getUserEmail(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("pref_user_email");
	}
	
	public static void setUserEmail(final Context context, String value)
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("pref_user_email",value);
	}
	
	public static String getUserFirstName(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("user_first_name");
	}
	
	public static void setUserFirstName(final Context context, String value)
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("user_first_name",value);
	}	
	
	/** The signed-in user's name as the server gave it: first and last name. */
	public static String getUserName(final Context context)
	{
		// trim removes the joining space when one part is empty: "Ann" and "" give "Ann", and two
		// empty parts give "".
		return (getUserFirstName(context) + " " + getUserLastName(context)).trim();
	}

	public static String getUserLastName(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("user_last_name");
	}
	
	public static void setUserLastName(final Context context, String value)
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("user_last_name",value);
	}
	
	public static String getUserMobileNo(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("user_mobile_no");
	}
	
	public static void setUserMobileNo(final Context context, String value)
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("user_mobile_no",value);
	}
	
	/**
	 * An empty stored string gives 0. Otherwise the string is parsed, so "42" gives 42, while any
	 * non-numeric text makes parseInt throw NumberFormatException.
	 */
	public static int getUserId(final Context context)
	{
		String userId = new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("user_id");
		return (!userId.isEmpty() ? Integer.parseInt(userId) : 0);
	}
	
	/**
	 * The id is stored as its decimal text for getUserId to parse back. Storing 0 writes "0",
	 * which reads back as 0, the same as an unset id.
	 */
	public static void setUserId(final Context context, int value)
	{
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("user_id",""+value);
	}
	
	/**
	 * Uses the same empty-means-0 rule as getUserId, but under its own "guest_user_id" key, so a
	 * guest id and a user id can both be held at once.
	 */
	public static int getGuestUserId(final Context context)
	{
		String guestUserId = new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("guest_user_id");
		return (!guestUserId.isEmpty() ? Integer.parseInt(guestUserId) : 0);
	}
	
	public static void setGuestUserId(final Context context, int value)
	{
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("guest_user_id",""+value);
	}
	
	/**
	 * Each address line, the city and the postcode have their own key, so updating one field
	 * leaves the others as stored.
	 */
	public static String getUserAddr1(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("pref_user_addr1");
	}
	
	public static void setUserAddr1(final Context context, String value)
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("pref_user_addr1",value);
	}
	
	public static String getUserAddr2(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("pref_user_addr2");
	}
	
	public static void setUserAddr2(final Context context, String value)
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("pref_user_addr2",value);
	}
	
	public static String getUserCity(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("pref_user_city");
	}
	
	public static void setUserCity(final Context context, String value)
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("pref_user_city",value);
	}
	
	public static String getUserPostcode(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("pref_user_postcode");
	}
	
	public static void setUserPostcode(final Context context, String value)
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("pref_user_postcode",value);
	}
	
	/**
	 * The details string is stored and returned as given; this class does not parse it.
	 */
	public static String getUserDetails(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("user_details");
	}
	
	public static void setUserDetails(final Context context, String value)
	{			
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("user_details",value);
	}
	
	/**
	 * The photo string is stored as given under "user_photo", and getUserPhoto reads the same key.
	 */
	public static void setUserPhoto(final Context context,String value)
	{
		new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).putString("user_photo",value);
	}
	
	public static String getUserPhoto(final Context context)
	{
		return new EncryptedPrefs(context, "mcs-preferences", "PREFS_KEY_PLACEHOLDER", true).getString("user_photo");		
	}
}
