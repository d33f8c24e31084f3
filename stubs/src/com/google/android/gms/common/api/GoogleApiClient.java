/* Stand-in for Google Play services (Play Games sign-in), which cannot be had here. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the user in on connect(), as if the user accepted, and reports it later on the main
 * thread; the stand-in's sign-in never fails.
 */
public class GoogleApiClient
{
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private boolean connected;

	public interface ConnectionCallbacks
	{
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder
	{
		public Builder(Context context)
		{
		}

		public Builder addApi(Api api)
		{
			return this;
		}

		public Builder addScope(Scope scope)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			Log.i("GooglePlayServices", "client built");
			return new GoogleApiClient();
		}
	}

	public void registerConnectionCallbacks(ConnectionCallbacks callback)
	{
		callbacks.add(callback);
	}

	public void registerConnectionFailedListener(OnConnectionFailedListener listener)
	{
	}

	/**
	 * Reports onConnected on every call; Play services ignores connect() once connected.
	 */
	public void connect()
	{
		Log.i("GooglePlayServices", "connect");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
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
		Log.i("GooglePlayServices", "disconnect");
		connected = false;
	}

	public boolean isConnected()
	{
		return connected;
	}
}
