/* Stand-in for Google Play services (Play Games sign-in), which cannot be had here. */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/**
 * Unlocks are only logged here; Play Games would record them for the signed-in player.
 */
public final class Games
{
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static final class Achievements
	{
		public static void unlock(GoogleApiClient client, String id)
		{
			Log.i("GooglePlayServices", "achievement unlocked: " + id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
