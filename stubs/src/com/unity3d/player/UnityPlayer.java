package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here. It is a plain view that logs
 * what the Java side hands to the engine, so a run shows what the game would receive.
 */
public class UnityPlayer extends FrameLayout
{
	public static final String TAG = "Unity";
	/** The tag of what the game receives through UnitySendMessage. */
	public static final String MESSAGE_TAG = "UnitySendMessage";
	private final Bundle mSettings = new Bundle();

	public UnityPlayer(ContextWrapper activity)
	{
		super(activity);
		// Where the game's picture would be drawn.
		setBackgroundColor(Color.DKGRAY);
		Log.i(TAG, "player created");
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i(MESSAGE_TAG, gameObject + "." + method + "(" + message + ")");
	}

	public Bundle getSettings()
	{
		return mSettings;
	}

	public void init(int glesMode, boolean trueColor8888)
	{
		Log.i(TAG, "init gles_mode=" + glesMode + " trueColor8888=" + trueColor8888);
	}

	public View getView()
	{
		return this;
	}

	public void pause()
	{
		Log.i(TAG, "pause");
	}

	public void resume()
	{
		Log.i(TAG, "resume");
	}

	public void configurationChanged(Configuration newConfig)
	{
		Log.i(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus)
	{
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.i(TAG, "onKeyDown " + keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Log.i(TAG, "onKeyUp " + keyCode);
		return true;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		Log.i(TAG, "onKeyMultiple " + keyCode + " x" + repeatCount);
		return true;
	}
}
