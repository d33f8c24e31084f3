package jp.valdefen.ensweetsvs;

import android.app.Activity;

public class AppHelper
{
	/** 1 once onPause has paused the game's BGM and a restore is due; 0 after the restore. */
	public static int soundResume = 0;

	/**
	 * Set by init; PrepareKillProcess throws NullPointerException if init has not run.
	 */
	private static Activity activity;
	private static Config config;

	public static void init( Activity ac )
	{
		activity = ac;
	}

	public static void setConfig( Config conf )
	{
		config = conf;
	}

	/**
	 * Ends the app: finishes the activity, then its process.
	 */
	public static void PrepareKillProcess()
	{
		activity.finish();
		// Killing its own process ends the app at once, so nothing after this line runs.
		android.os.Process.killProcess( android.os.Process.myPid() );
	}
}
