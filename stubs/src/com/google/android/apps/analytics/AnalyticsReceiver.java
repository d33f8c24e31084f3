/* Replacement for the old Google Analytics SDK for Android, which is not served; Google's collector cannot be reached from here, so sending a hit is logging it. */
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Keeps the install referrer of an INSTALL_REFERRER broadcast for the tracker's hits. */
public class AnalyticsReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()))
		{
			GoogleAnalyticsTracker.getInstance().referrer = intent.getStringExtra("referrer");
		}
	}
}
