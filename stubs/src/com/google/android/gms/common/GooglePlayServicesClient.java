/* Stand-in for Google Play services (Play Games sign-in), which cannot be had here. */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient
{
	interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}
}
