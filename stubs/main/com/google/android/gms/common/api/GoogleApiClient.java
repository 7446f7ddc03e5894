/*
 * Stand-in for Google Play services' GoogleApiClient (Play services are not served here). The
 * device's services are always at hand: connect() reports onConnected to the callbacks on the
 * main thread, as the real client does once it has connected; disconnect() ends the connection.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder
	{
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener)
		{
			callbacks.add(listener);
			return this;
		}

		/** The stand-in's connection does not fail: the listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			return this;
		}

		public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api)
		{
			// The api is ignored: the client connects whatever it names, unlike Play services,
			// which serves only the added APIs.
			return this;
		}

		public GoogleApiClient build()
		{
			// No check is made that an API was added; Play services' build() throws when none was.
			return new GoogleApiClient(context, callbacks);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private boolean connected;

	GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks)
	{
		this.context = context;
		this.callbacks = callbacks;
	}

	/** The context the client was built with (the location services read its LocationManager). */
	public Context getContext()
	{
		return context;
	}

	public void connect()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (connected)
				{
					return;
				}
				connected = true;
				for (ConnectionCallbacks callback : callbacks)
				{
					callback.onConnected(null);
				}
			}
		});
	}

	public void disconnect()
	{
		connected = false;
	}
}
