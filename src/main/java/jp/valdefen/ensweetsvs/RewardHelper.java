/*
 * Decides whether the interstitial reward is offered, from the launching intent and a persisted
 * received flag. init stores the activity and config, and checkInterstitialReward then enables the
 * reward only for a VIEW intent whose host equals this app's package name and whose path starts
 * with /ktbapp, and only while the flag is 0. setInterstitialRewardEnable(false) stores 1, so
 * later checks stay disabled; true stores 0 again.
 */
package jp.valdefen.ensweetsvs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

public class RewardHelper
{
	private static final String PREFS_KEY_INTER_REWARD_RECV = "InterstitialRewardReceived";

	private static final String KTBAPP_PATH_IDENTIFIER    = "/ktbapp";
	
	private static Activity activity;
	private static Config config;
	public static boolean isInterstitialRewardEnable = false;
	
	public static void init( Activity ac ,Config conf )
	{
		activity = ac;
		config = conf;
	}
	
	public static void checkInterstitialReward()
	{
		isInterstitialRewardEnable = false;
		// Once the reward has been recorded as received, the flag stays false and the intent is
		// not examined.
		if ( getInterstitialRewardReceived() == 1 ) return;

		Intent intent = activity.getIntent();
		if ( intent != null )
		{
			String  action = intent.getAction();
			if ( Intent.ACTION_VIEW.equals( action ) )
			{
				Uri uri = intent.getData();
				if ( uri != null )
				{
					String host   = uri.getHost();
					String path   = uri.getPath();
					Log.i( "RewardHelper", "URL Scheme" + host + path );
					// Example: a URI with this app's package as host and path "/ktbapp/top"
					// enables the reward; path "/top" or any other host does not.
					if( host != null && host != "" && path != null && path != "" && host.equals( activity.getPackageName() ) && path.startsWith( KTBAPP_PATH_IDENTIFIER ) )
					{
						Log.i("RewardHelper","Reward is enable");
						isInterstitialRewardEnable = true;
					}
				}
			}
		}
	}
	
	public static boolean getInterstitialRewardEnable()
	{
		// Both the in-memory flag and the persisted value are required, so setting the public
		// field directly cannot re-offer a reward already received.
		return isInterstitialRewardEnable && getInterstitialRewardReceived() == 0;
	}
	
	public static void setInterstitialRewardEnable( boolean flag )
	{
		isInterstitialRewardEnable = flag;
		// Enabling stores 0 (not received); disabling stores 1 (received).
		setInterstitialRewardReceived( flag ? 0 : 1 );
	}
	
	private static int getInterstitialRewardReceived()
	{
		Context ctx = activity.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( ctx );
		return prefs.getInt( PREFS_KEY_INTER_REWARD_RECV, 0 );
	}
	private static void setInterstitialRewardReceived( int value )
	{
		Context ctx = activity.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( ctx );
		prefs.edit().putInt( PREFS_KEY_INTER_REWARD_RECV, value ).commit();
	}
}
