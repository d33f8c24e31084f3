/* Replacement for the old Google Analytics SDK for Android, which is not served; Google's collector cannot be reached from here, so sending a hit is logging it. */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker
{
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private final List<String> pages = new ArrayList<String>();
	private String accountId;
	String referrer;

	public static GoogleAnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	public synchronized void startNewSession(String accountId, Context context)
	{
		this.accountId = accountId;
		Log.i("GoogleAnalytics", "session started for " + accountId);
	}

	public synchronized void trackPageView(String page)
	{
		pages.add(page);
	}

	/** Sends the queued page views; false when nothing went, or no session was started. */
	public synchronized boolean dispatch()
	{
		if (accountId == null || pages.isEmpty())
		{
			return false;
		}
		for (String page : pages)
		{
			Log.i("GoogleAnalytics", "hit " + accountId + " page " + page + " referrer " + referrer);
		}
		pages.clear();
		return true;
	}
}
