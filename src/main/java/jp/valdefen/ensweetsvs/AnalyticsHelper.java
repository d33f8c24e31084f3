package jp.valdefen.ensweetsvs;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Page views for Google Analytics. trackPageView also works before init, as ReferrerReceiver may
 * run before the first launch; the views are sent by the first dispatch after init.
 */
public class AnalyticsHelper
{
	private static final String ACCOUNT_ID = "UA-00000000-1";

	public static void init( Activity activity )
	{
		// Starts the session under which queued page views are sent, including views tracked
		// before this call.
		GoogleAnalyticsTracker.getInstance().startNewSession( ACCOUNT_ID, activity );
	}

	public static void trackPageView( String page )
	{
		GoogleAnalyticsTracker.getInstance().trackPageView( page );
	}

	public static void dispatch()
	{
		// Sends every view queued since the last dispatch.
		GoogleAnalyticsTracker.getInstance().dispatch();
	}
}
