package jp.valdefen.gcm;

import android.app.Activity;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class RegistrarHelper
{
	private static final String TAG = "RegistrarHelper";
	/** The app's GCM sender id (its Google API project number). */
	private static final String SENDER_ID = "000000000000";

	/**
	 * Registers the device for push messages unless it already has a registration id.
	 */
	public static void init( Activity activity )
	{
		// An empty id means the device is not registered yet.
		if ( GCMRegistrar.getRegistrationId( activity ).equals( "" ) )
		{
			GCMRegistrar.register( activity, SENDER_ID );
		}
		// Registration completes asynchronously, so right after register this can still log an
		// empty id.
		Log.i( TAG, "registration id: " + GCMRegistrar.getRegistrationId( activity ) );
	}
}
