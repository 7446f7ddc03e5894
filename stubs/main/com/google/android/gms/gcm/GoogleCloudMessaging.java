/*
 * Stand-in for Google Cloud Messaging (Play services are not served here): a push service that is
 * not rebuilt. register() hands out a new registration id for the app and the sender ids, as the
 * real service does for a new registration.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	private final String packageName;

	private GoogleCloudMessaging(Context context)
	{
		this.packageName = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException
	{
		// Built locally with no server call, so unlike GCM it never throws IOException; each call
		// gives a new id.
		return packageName + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
	}
}
