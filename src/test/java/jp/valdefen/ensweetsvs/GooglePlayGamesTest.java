/*
 * Checks Google Play Games sign-in through GooglePlusNative. It covers login, achievement unlocks
 * and the achievements screen while signed in, sign-out, the activity's connection callbacks, and
 * its handling of the sign-in result. Sign-in finishes through main-thread work, so tests idle the
 * main looper before checking isSignedIn or what the game was sent.
 */
package jp.valdefen.ensweetsvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;

import java.util.Arrays;

import jp.valdefen.services.social.GooglePlusNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class GooglePlayGamesTest extends GameTestBase
{
	@Test
	public void theGameSignsInUnlocksAchievementsAndSignsOut() throws Exception
	{
		launch();
		ShadowLog.clear();
		GooglePlusNative.login();
		// isProccess is true from login until the sign-in result arrives.
		assertTrue(GooglePlusNative.isProccess());
		ShadowLooper.idleMainLooper();
		// Success reaches the GooglePlayGameService GameObject as OnSignInSucceeded.
		assertEquals(Arrays.asList("GooglePlayGameService.OnSignInSucceeded()"), sent());
		assertFalse(GooglePlusNative.isProccess());
		assertTrue(GooglePlusNative.isSignedIn());
		GooglePlusNative.unlockAchievement("first_win");
		GooglePlusNative.showAchievements();
		// Showing achievements starts the achievements screen for a result.
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		GooglePlusNative.logout();
		assertFalse(GooglePlusNative.isSignedIn());
		// After logout, unlocks and the screen do nothing: no activity starts, and the log keeps
		// its single unlock from first_win.
		GooglePlusNative.unlockAchievement("second_win");
		GooglePlusNative.showAchievements();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(1, logs("GooglePlayServices").toString().split("achievement unlocked").length - 1);
	}

	@Test
	public void theActivitysPlayServicesCallbacksReachTheSignIn() throws Exception
	{
		launch();
		ShadowLog.clear();
		GooglePlusNative.login();
		// A connection failure ends the attempt with no message to the game; onConnected then
		// reports success, and onDisconnected only logs.
		activity.onConnectionFailed(new ConnectionResult(4, null));
		assertFalse(GooglePlusNative.isProccess());
		activity.onConnected(null);
		activity.onDisconnected();
		assertEquals(Arrays.asList("GooglePlayGameService.OnSignInSucceeded()"), sent());
	}

	@Test
	public void aResolvedSignInResultSignsInAgain() throws Exception
	{
		launch();
		// A cancelled result with the sign-in code, or an OK result with another code, does not
		// sign in; only RESULT_OK with ACTIVITY_REQUEST_CODE does.
		activity.onActivityResult(GooglePlusNative.ACTIVITY_REQUEST_CODE, Activity.RESULT_CANCELED, null);
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertFalse(GooglePlusNative.isSignedIn());
		activity.onActivityResult(GooglePlusNative.ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertTrue(GooglePlusNative.isSignedIn());
	}
}
