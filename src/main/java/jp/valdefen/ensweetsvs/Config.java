/*
 * Reads the app's settings from the default SharedPreferences of the given context. Each getter
 * looks up its key on every call, so a value written elsewhere under the same key is seen on the
 * next call.
 */
package jp.valdefen.ensweetsvs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class Config
{
	public static final String SETTING_KEY_ENABLE_AD_VIEW   = "ENABLE_AD_VIEW";
	public static final String SETTING_KEY_SCREEN_LOCK_MODE = "SCREEN_LOCK_MODE";

	private final SharedPreferences prefs;

	public Config( Context context )
	{
		prefs = PreferenceManager.getDefaultSharedPreferences( context );
	}

	public boolean getEnableAdView()
	{
		// Ads show unless the setting has been stored as false.
		return prefs.getBoolean( SETTING_KEY_ENABLE_AD_VIEW, true );
	}

	public boolean getScreenLockMode()
	{
		// Screen lock mode is off unless the setting has been stored as true.
		return prefs.getBoolean( SETTING_KEY_SCREEN_LOCK_MODE, false );
	}
}
