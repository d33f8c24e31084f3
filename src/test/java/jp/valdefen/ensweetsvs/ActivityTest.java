/*
 * Drives the game activity through Robolectric to check start-up, lifecycle, ads, sound restore,
 * the options menu and key handling. Each test starts with launch() from GameTestBase. It then
 * checks the views, the wake lock, what reached the game through sent(), and the lines logged
 * under the Unity, GoogleAnalytics and GCM tags. The expected log strings must match those lines
 * exactly.
 */
package jp.valdefen.ensweetsvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

public class ActivityTest extends GameTestBase
{
	@Test
	public void startsTheGameAndFollowsItsLifecycle() throws Exception
	{
		launch();
		FrameLayout unityLayout = (FrameLayout) activity.findViewById(R.id.UnityLayout);
		// The Unity player view must be the first child of UnityLayout.
		assertSame(UnityPlayerBridge.getUnityPlayer(), unityLayout.getChildAt(0));
		// Launch tracks /start under the Analytics account; the trailing space keeps a longer page
		// name from matching.
		assertTrue(logs("GoogleAnalytics").toString().contains("hit UA-00000000-1 page /start "));
		// The latest wake lock is the one taken at start; it must be held while the game runs and
		// released once the activity is destroyed.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());

		// Tracked while running and expected in the log by the time pause returns.
		AnalyticsHelper.trackPageView("/ranking");
		game.pause();
		// Pausing tells SoundManager to pause the BGM with PauseBgmFromNative(false).
		assertTrue(sent().contains("SoundManager.PauseBgmFromNative(false)"));
		assertTrue(logs("GoogleAnalytics").toString().contains("hit UA-00000000-1 page /ranking "));
		game.stop().destroy();
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void registersForPushMessagesOnTheFirstStartOnly() throws Exception
	{
		// There are two launches but only one GCM log line, because a registration id is stored
		// after the first launch.
		launch();
		game.pause().stop().destroy();
		launch();
		assertEquals(1, logs("GCM").size());
	}

	@Test
	public void showsTheAdAndFollowsEnableAds() throws Exception
	{
		launch();
		View adView = activity.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, adView.getVisibility());
		// The change is posted to the main thread, so it shows only after idleMainLooper; hiding
		// uses INVISIBLE, not GONE.
		UnityPlayerNativeActivity.enableAds(false);
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, adView.getVisibility());
		UnityPlayerNativeActivity.enableAds(true);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void restoresTheBgmOnceAfterAPause() throws Exception
	{
		String restore = "SoundManager.RestoreBgmFromNative()";
		launch();
		// A fresh start has no pause to undo, so no restore is sent.
		assertEquals(0, Collections.frequency(sent(), restore));
		// One pause and resume gives exactly one restore, as soundResume goes to 1 on pause and
		// back to 0 on restore.
		game.pause().resume();
		assertEquals(1, Collections.frequency(sent(), restore));

		// While the keyguard is in restricted input mode, resume does not restore; the restore
		// waits for ACTION_USER_PRESENT.
		shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		game.pause().resume();
		assertEquals(1, Collections.frequency(sent(), restore));
		// Two unlock broadcasts raise the count from 1 to only 2, because the first broadcast
		// clears the pending restore.
		for (int i = 0; i < 2; i++)
		{
			activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, Collections.frequency(sent(), restore));
	}

	@Test
	public void quitInTheOptionsMenuEndsTheApp() throws Exception
	{
		launch();
		// The menu is built and prepared as Android does before showing it; its first item is
		// Quit.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		MenuItem quit = menu.getItem(0);
		assertEquals(activity.getString(R.string.menu_quit_app), quit.getTitle());
		// Selecting Quit is handled, finishes the activity and kills the process, as
		// AppHelper.PrepareKillProcess does.
		assertTrue(activity.onOptionsItemSelected(quit));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void keysGoToThePlayerAndTheMenuKeyNeedsALongPress() throws Exception
	{
		launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		// ACTION_MULTIPLE with a repeat count of 3 reaches the player as onKeyMultiple 29 x3,
		// where 29 is KEYCODE_A.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3)));
		// The player is created, initialized, and resumed twice during launch, then receives the
		// forwarded keys; 4 is KEYCODE_BACK.
		assertEquals("[player created, init gles_mode=1 trueColor8888=false, resume, resume, onKeyDown 4, onKeyUp 4, onKeyMultiple 29 x3]",
				logs("Unity").toString());

		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		// Two immediate MENU presses are refused. After a 250 ms wait a press is taken, and the
		// very next press is refused again.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		Thread.sleep(250);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, menu);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, menu);
	}
}
