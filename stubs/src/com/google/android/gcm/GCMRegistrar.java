/* Stand-in for Google Cloud Messaging's client library; the GCM service cannot be had here. */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

/** Keeps this device's registration id; register gives the device a new one. */
public final class GCMRegistrar
{
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	public static String getRegistrationId(Context context)
	{
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Stored at once; GCM delivers ids later to onRegistered.
	 */
	public static void register(Context context, String... senderIds)
	{
		String regId = UUID.randomUUID().toString();
		Log.i("GCM", "register " + Arrays.toString(senderIds) + ": " + regId);
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
