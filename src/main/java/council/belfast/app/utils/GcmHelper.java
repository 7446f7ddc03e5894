/*
 * Keeps the GCM registration id in the app's default shared preferences, paired with the
 * versionCode it was saved under, so an id saved before an upgrade is no longer handed out.
 * registerGcm gets a new id from GoogleCloudMessaging, passes it to AppUtils and then saves it
 * through storeRegistrationId. getRegistrationId returns "" when nothing is saved or the versions
 * differ, which tells the caller to register again. Two standalone checks sit beside this: whether
 * Google Play services is usable, and whether the client parameters turn on the welcome page.
 */
package council.belfast.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import council.belfast.app.pojos.CLIENT_PARAMS;

import java.io.IOException;

public final class GcmHelper {

	/**
	 * Returns "" in two cases: no saved id, or an id saved under another versionCode. Example: an
	 * id saved at versionCode 5 is read back while the app is at 6, so "" is returned.
	 */
	public static String getRegistrationId(Context context)
	{
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString("PREF_GCM_REG_ID", "");
		if (registrationId.isEmpty())
		{
			Logger.info(context.getClass(),"Registration not found.");
			return "";
		}
		// Integer.MIN_VALUE is the default when the version was never saved, so it fails to match
		// any real positive versionCode.
		int registeredVersion = prefs.getInt("pref_app_version_code", Integer.MIN_VALUE);
		
		int currentVersion = getAppVersion(context);
		if(registeredVersion != currentVersion)
		{
			Logger.info(context.getClass(),"App version changed.");
			return "";
		}
		return registrationId;
	}
	
	public static SharedPreferences getGcmPreferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * The app always looks up its own package, so NameNotFoundException is not expected; it is
	 * rethrown unchecked rather than declared.
	 */
	private static int getAppVersion(Context context)
	{
		try 
	    {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);	        
	        return packageInfo.versionCode;
	        
	    } 
	    catch (PackageManager.NameNotFoundException e)
	    {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * Writes the id and the current versionCode through one editor with a synchronous commit,
	 * keeping the pair that getRegistrationId compares together.
	 */
	public static void storeRegistrationId(Context context, String regId)
	{
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		
		Logger.debug(context.getClass(), "Saving regId on app version " + appVersion);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PREF_GCM_REG_ID", regId);
		editor.putInt("pref_app_version_code", appVersion);
		editor.commit();
	}
	
	/**
	 * GoogleCloudMessaging.register blocks on the network, so this must run off the main thread.
	 * On IOException neither AppUtils nor the preferences are touched, and any earlier id stays.
	 */
	public static void registerGcm(Context context)
    {
        String msg = "";
        GoogleCloudMessaging gcm = null;
        try
        {
            if (gcm == null)
            {
                gcm = GoogleCloudMessaging.getInstance(context);
            }            
            String regId = gcm.register("GCM_SENDER_ID_PLACEHOLDER");
            msg = "Device registered, registration ID=" + regId;
                
            Logger.debug(context.getClass(), "GCM "+msg);
            	
            // The id goes to AppUtils first and to the preferences second; both receive the same
            // value.
            AppUtils.setGcmRegId(context,regId);            
            storeRegistrationId(context, regId);
        }
        catch (IOException ex)
        {
            msg = "Error :" + ex.getMessage();
        }
    }
	
	/**
	 * Only a SUCCESS status counts; any other status, such as services missing or needing an
	 * update, gives false.
	 */
	public static boolean isGooglePlayAvailable(Context context)
    {    	
    	return com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
	
	/**
	 * True only when the SHOW_WELCOME_PAGE value is "1". Null parameters, a null entry, or a null
	 * or empty value give false, and so does "0".
	 */
	public static boolean isWelcomePageEnabled(Context context)
	{
		CLIENT_PARAMS clientParams = AppUtils.getClientParams(context);
		return (clientParams != null &&
				clientParams.getSHOW_WELCOME_PAGE() != null &&
				clientParams.getSHOW_WELCOME_PAGE().getVALUE() != null &&
				!clientParams.getSHOW_WELCOME_PAGE().getVALUE().isEmpty() &&
				clientParams.getSHOW_WELCOME_PAGE().getVALUE().equalsIgnoreCase("1"));				
	}
}
