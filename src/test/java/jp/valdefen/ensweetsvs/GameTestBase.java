/*
 * Sets up each test as a fresh app start. It starts a new GameServer on loopback, prepares the
 * phone with PhoneStart against that server, and keeps the launched activity in game and activity.
 * The helpers wait for the daily present thread and the main looper, read tagged Robolectric log
 * lines, and switch the network on or off by swapping the active NetworkInfo.
 */
package jp.valdefen.ensweetsvs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.player.UnityPlayer;

import host.GameServer;
import host.PhoneStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** A phone readied as PhoneStart readies it, with the game server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
	/**
	 * Started before each test and stopped after it; tests may stop it early to make the server
	 * unreachable.
	 */
	protected GameServer server;
	/**
	 * Drives lifecycle steps such as pause, resume, stop and destroy for the latest launch.
	 */
	protected ActivityController<UnityPlayerNativeActivity> game;
	protected UnityPlayerNativeActivity activity;
	/**
	 * The network the phone had when prepared, which setOnline(true) puts back.
	 */
	private NetworkInfo network;

	@Before
	public void preparePhone() throws Exception
	{
		// Each test is a new process of the app.
		AppHelper.soundResume = 0;
		server = new GameServer();
		PhoneStart.preparePhone(server);
		// Saved before any test goes offline, so going online again restores this same network.
		network = connectivity().getActiveNetworkInfo();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	protected UnityPlayerNativeActivity launch() throws InterruptedException
	{
		return launch(PhoneStart.launcherIntent());
	}

	protected UnityPlayerNativeActivity launch(Intent intent) throws InterruptedException
	{
		game = PhoneStart.launch(intent);
		activity = game.get();
		// A launch starts the daily present checker, so tests read results only after settle.
		settle();
		return activity;
	}

	/** Waits for the daily present checker, then runs what is due on the main thread. */
	protected static void settle() throws InterruptedException
	{
		// A checker must have been started; only the last one started is waited for, until its
		// request and its send to the game finish.
		HttpHelper.checker.join();
		// Then any main-thread tasks posted in the meantime run.
		ShadowLooper.idleMainLooper();
	}

	/** What the game received, each as GameObject.Method(message). */
	protected static List<String> sent()
	{
		// The game's messages are logged under UnityPlayer.MESSAGE_TAG.
		return logs(UnityPlayer.MESSAGE_TAG);
	}

	protected static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<String>();
		// Keeps only the message text, in log order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	protected void setOnline(boolean online)
	{
		// Offline here means no active network, not a disconnected one.
		shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
	}

	private static ConnectivityManager connectivity()
	{
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
