/*
 * Passes Play-services connection callbacks on to GooglePlusNative's interface: a failure reports
 * a failed sign-in, a connection reports a successful one, and a disconnect is only logged.
 */
package jp.valdefen.ensweetsvs;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import jp.valdefen.services.social.GooglePlusNative;

/**
 * Hands the activity's Play-services callbacks to GooglePlusNative, which holds the sign-in.
 */
public class GooglePlusHelper
{
	private Activity activity;

	public void init( Activity ac )
	{
		activity = ac;
	}

	public void onConnectionFailed( ConnectionResult result )
	{
		// Any failure code, such as the 4 used in GooglePlayGamesTest, ends the sign-in attempt in
		// the same way.
		GooglePlusNative.getInterface().onSignInFailed();
	}

	public void onConnected()
	{
		GooglePlusNative.getInterface().onSignInSucceeded();
	}

	public void onDisconnected()
	{
		Log.i( "GooglePlusHelper", "onDisconnected" );
	}
}
