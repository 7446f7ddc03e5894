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
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
		private final List<Api<?>> apis = new ArrayList<Api<?>>();

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener)
		{
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api)
		{
			apis.add(api);
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(context, callbacks, failedListeners);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private boolean connected;

	GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners)
	{
		this.context = context;
		this.callbacks = callbacks;
		this.failedListeners = failedListeners;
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

	public boolean isConnected()
	{
		return connected;
	}
}
