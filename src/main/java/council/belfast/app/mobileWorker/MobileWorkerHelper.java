/*
 * Keeps a weak reference to whichever record host last came to the front and starts new record
 * screens from it. recordIntent is the single place where the record extras are assembled.
 */
package council.belfast.app.mobileWorker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.tabs.Tab;

import java.lang.ref.WeakReference;

/**
 * Opens a worker's record from a page: a service request's host (SrDetailsHost) is started from
 * the host in front.
 */
public class MobileWorkerHelper
{
	/**
	 * Weak, so a destroyed host can be collected; it starts empty, so get() returns null until a
	 * host has called setHost.
	 */
	private static WeakReference<Activity> host = new WeakReference<Activity>(null);

	/** The host in front, which openPage starts the next record from (ReportDetailsActivity.onResume). */
	static void setHost(Activity activity)
	{
		host = new WeakReference<Activity>(activity);
	}

	/**
	 * Opens record id about asset assetId; pageCode is its kind, 6 (a service request, the one
	 * page code). extras, when given, go with it.
	 */
	public static void openPage(Tab tab, int pageCode, int id, Bundle extras, int assetId)
	{
		Activity activity = host.get();
		Intent intent = recordIntent(activity, tab, "SERVICE_REQUEST", id, assetId);
		// setClass swaps the target from ReportDetailsActivity to SrDetailsHost and keeps the
		// extras recordIntent put in.
		intent.setClass(activity, SrDetailsHost.class);
		if (extras != null)
		{
			// Added after the record extras, so a key in extras with the same name, such as
			// REPORT_ID, replaces the one recordIntent set.
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	/** The intent of a record's host: spCode is the record's SERVICE_REQUEST, CASE or ASSET. */
	public static Intent recordIntent(Context context, Tab tab, String spCode, int reportId, int assetId)
	{
		SUB_PARAM subParam = new SUB_PARAM();
		subParam.setSP_CODE(spCode);
		Intent intent = new Intent(context, ReportDetailsActivity.class);
		intent.putExtra("TAB", tab);
		intent.putExtra("REPORT_ID", reportId);
		intent.putExtra("ASSET_ID", assetId);
		intent.putExtra("SUB_PARAM", subParam);
		return intent;
	}
}
