/* Stand-in for the Facebook SDK 3: a sign-in service and Graph servers that cannot be had here. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A login that the user always accepts: a new token and user id, no permissions until asked.
 */
public class Session
{
	/**
	 * Opening never shows a login here and always succeeds, even with allowLoginUI false, where
	 * the SDK returns null when it has no cached token.
	 */
	static final String TAG = "Facebook";
	private static Session activeSession;

	private SessionState state = SessionState.OPENED;
	private String accessToken = UUID.randomUUID().toString();
	final String userId = UUID.randomUUID().toString();
	private final List<String> permissions = new ArrayList<String>();

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest
	{
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			this.permissions = permissions;
		}
	}

	public static Session getActiveSession()
	{
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback)
	{
		final Session session = new Session();
		activeSession = session;
		Log.i(TAG, "login: user " + session.userId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.call(session, session.state, null);
			}
		});
		return session;
	}

	public boolean isOpened()
	{
		return state == SessionState.OPENED;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public List<String> getPermissions()
	{
		return new ArrayList<String>(permissions);
	}

	/**
	 * Permissions are granted at once here; the SDK shows a prompt and updates them later.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		for (String permission : request.permissions)
		{
			if (!permissions.contains(permission))
			{
				permissions.add(permission);
			}
		}
		Log.i(TAG, "permissions granted: " + permissions);
	}

	public void closeAndClearTokenInformation()
	{
		state = SessionState.CLOSED;
		accessToken = null;
		Log.i(TAG, "logout: user " + userId);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
		return false;
	}
}
