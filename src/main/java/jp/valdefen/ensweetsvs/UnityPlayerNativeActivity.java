/*
 * Hosts a Unity player inside an Android NativeActivity and forwards lifecycle, configuration,
 * focus and some key events to it and to UnityPlayerBridge. onCreate builds the player, puts its
 * view in the UnityLayout frame and creates the screen wake lock; the start, resume, pause, stop
 * and destroy callbacks then acquire and release that lock. Pausing sends PauseBgmFromNative to
 * the Unity SoundManager and sets AppHelper.soundResume to 1, which resume checks before sending
 * RestoreBgmFromNative. The options menu's single Quit entry is linked to its item ID through
 * static maps in both directions.
 */
package jp.valdefen.ensweetsvs;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.unity3d.player.UnityPlayer;

import java.util.EnumMap;
import java.util.HashMap;

public class UnityPlayerNativeActivity extends NativeActivity
	implements GooglePlayServicesClient.ConnectionCallbacks,
	GooglePlayServicesClient.OnConnectionFailedListener
{
	protected UnityPlayer mUnityPlayer;
	public boolean enableAdView = true;
	/**
	 * Time in milliseconds that onKeyDown compares against timer to decide whether a held menu key
	 * is consumed.
	 */
	private static final long LONG_PRESS_TIME = 200;
    private enum EOptionsMenu
    {
		QUIT
    }
    /**
     * IDs are numbered from 0 in enum order and are also used as indexes into the
     * OptionsMenuLabels string array, so that array must list labels in the same order.
     */
    private static final EnumMap<EOptionsMenu, Integer> OPTIONS_MENU_ID = new EnumMap<EOptionsMenu, Integer>(EOptionsMenu.class);
    static
    {
		int aCurrentID = 0;
		OPTIONS_MENU_ID.put(EOptionsMenu.QUIT, aCurrentID++);
    }
    private static final EnumMap<EOptionsMenu, Integer> OPTIONS_MENU_ICON = new EnumMap<EOptionsMenu, Integer>(EOptionsMenu.class);
    static
    {
	OPTIONS_MENU_ICON.put(EOptionsMenu.QUIT, android.R.drawable.ic_menu_close_clear_cancel);
    }
    private static final HashMap<Integer, EOptionsMenu> OPTIONS_MENU_VALUE = new HashMap<Integer, EOptionsMenu>();
    /**
     * Time of the menu key press now being tracked, or 0 when none is; static, so all instances
     * share it, and onKeyUp clears it.
     */
    private static long timer = 0;
    /**
     * ID of the last item added in onCreateOptionsMenu, which onPrepareOptionsMenu looks up again.
     */
    private int menuID;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Builds the reverse map from menu ID to enum; it relies on OPTIONS_MENU_ID being filled by
     * the earlier static block.
     */
    static 
    { 
        for (EOptionsMenu aOptionsMenu : EOptionsMenu.values())
        {
            OPTIONS_MENU_VALUE.put(OPTIONS_MENU_ID.get(aOptionsMenu), aOptionsMenu);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// NativeActivity claims the window surface in its own onCreate; passing null releases it
		// so the Unity view added below can draw.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "UnityPlayerNativeActivity");

		mUnityPlayer = new UnityPlayer(this);
		// Falls back to mode 1 when the player settings hold no gles_mode entry.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);

		FrameLayout aUnityLayout = (FrameLayout) this.findViewById(R.id.UnityLayout);
		aUnityLayout.addView(mUnityPlayer.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// The bridge gets the player only after its view is in the layout, and the ad request
		// follows.
		UnityPlayerBridge.initialize(this, mUnityPlayer);
		UnityPlayerBridge.AdRequest(this);
	}

	//SOUND:DeviceのLock解除時に解除
	private void resumeUnitySound(){
		// BGM is restored only after a pause set the flag to 1 and the keyguard is not restricting
		// input; otherwise the flag stays at 1 for a later call.
		if(!UnityPlayerBridge.keyGuardMng.inKeyguardRestrictedInputMode() && AppHelper.soundResume == 1)
		{
			UnityPlayer.UnitySendMessage("SoundManager", "RestoreBgmFromNative", "");
			AppHelper.soundResume = 0;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Registered on each resume and unregistered in onPause, so registrations stay paired.
		registerReceiver(UnityPlayerBridge.receiver, filter);
	}

	@Override
  	protected void onDestroy()
	{
		ReleaseWakeLock();
		super.onDestroy();
	}

	@Override
  	protected void onPause()
  	{
	
		unregisterReceiver(UnityPlayerBridge.receiver);
		
		// Set before BGM is paused so that the next resume knows to restore it.
		AppHelper.soundResume = 1;
		UnityPlayer.UnitySendMessage("SoundManager", "PauseBgmFromNative", "false");
	
		ReleaseWakeLock();
  		mUnityPlayer.pause();
		super.onPause();
		
		AnalyticsHelper.dispatch();
  	}

	@Override
	protected void onResume()
	{
		super.onResume();
		HttpHelper.runDailyPresentChecker();

		mUnityPlayer.resume();

        resumeUnitySound();
		AcquireWakeLock();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// The player is resumed and the wake lock requested here as well as in onResume.
		mUnityPlayer.resume();
		AcquireWakeLock();
		AnalyticsHelper.trackPageView("/start");
		AnalyticsHelper.dispatch();
	}

	@Override
	protected void onStop()
	{
		ReleaseWakeLock();
		mUnityPlayer.pause();
		super.onStop();
	}
  
	// This ensures the layout will be correct.
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

  	// This ensures the pad events will be recived in unity player.
  	@Override
  	public boolean dispatchKeyEvent(KeyEvent event)
  	{
  		// Only ACTION_MULTIPLE events go straight to Unity; all other events take the normal path
  		// into onKeyDown and onKeyUp.
  		return (event.getAction() == KeyEvent.ACTION_MULTIPLE)
  			? mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event)
  			: super.dispatchKeyEvent(event);
  	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		UnityPlayerBridge.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean aResult = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			aResult = mUnityPlayer.onKeyDown(keyCode, event);
		}
		else
		{
		    // Menu key repeats are tracked against timer: a first press at 1000 ms sets timer and
		    // returns false; a repeat at 1150 ms (150 not over 200) moves timer to 1150 and
		    // returns false; a repeat at 1400 ms (250 over 200) returns true, consuming the event.
		    if (keyCode == KeyEvent.KEYCODE_MENU)
		    {
		        if (timer == 0)
		        {
		            timer = System.currentTimeMillis();
		        }
		        else
		        {
		            if (System.currentTimeMillis() - timer > LONG_PRESS_TIME)
		            {
		                aResult = true;
		            }
		            else
		            {
		                timer = System.currentTimeMillis();
		            }
		        }
			}
		    else
		    {
		    	aResult = super.onKeyDown(keyCode, event);
		    }
		}
		return aResult;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Releasing the menu key ends the tracked press, so the next press starts timing again.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			timer = 0;
		}
		boolean aResult = (keyCode == KeyEvent.KEYCODE_BACK) ? mUnityPlayer.onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
		return aResult;
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu iMenu)
	{
		String[] aOptionsMenuLabels = getResources().getStringArray(R.array.OptionsMenuLabels);
		for (EOptionsMenu aOptionsMenu : EOptionsMenu.values())
		{
		    int aID = OPTIONS_MENU_ID.get(aOptionsMenu);
		    MenuItem aMenuItem = iMenu.add(Menu.NONE, aID, Menu.NONE, aOptionsMenuLabels[aID]);
		    aMenuItem.setIcon(OPTIONS_MENU_ICON.get(aOptionsMenu));
		    // With one enum constant, menuID ends as QUIT's ID, 0.
		    menuID = aID;
		}
		return super.onCreateOptionsMenu(iMenu);
	}

    
	@Override public boolean onPrepareOptionsMenu(Menu menu) {
	MenuItem quit = menu.findItem(menuID);
	// The title is set from the menu_quit_app string each time the menu is prepared, and returning
	// true lets the menu show.
	quit.setTitle(getString(R.string.menu_quit_app));

	return true;
	}
    
    public void AcquireWakeLock()
    {
        // Acquires only when the bridge config's screen lock mode is off and the lock was created
        // in onCreate.
        if (!UnityPlayerBridge.config.getScreenLockMode() && mWakeLock != null)
        {
            mWakeLock.acquire();
        }
    }
    
    /**
     * Returns true only when a held lock was released, so calling it from pause, stop and destroy
     * in turn does no harm once the lock is free.
     */
    public boolean ReleaseWakeLock()
    {
        boolean aResult = false;
        if (mWakeLock != null && mWakeLock.isHeld())
        {
            mWakeLock.release();
            aResult = true;
        }
        return aResult;
    }
    
    public static void enableAds(final boolean enabled) {
		// Visibility changes are posted to the bridge's handler rather than run on the caller's
		// thread; INVISIBLE keeps the ad's space in the layout.
		UnityPlayerBridge.handler.post(new Runnable() {
		@Override
		public void run() {
		if (enabled) {
			// Unhide the AdView
			UnityPlayerBridge.mAdView.setVisibility(View.VISIBLE);
		}
		else {
			// Hide the AdView
			UnityPlayerBridge.mAdView.setVisibility(View.INVISIBLE);
		}
		}});
}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem iItem)
    {
        boolean aResult = false;
        int aID = iItem.getItemId();
        // IDs missing from the reverse map fall through to the default handling; any mapped ID
        // counts as handled and returns true.
        if (OPTIONS_MENU_VALUE.containsKey(aID))
        {
            EOptionsMenu aOptionsMenu = OPTIONS_MENU_VALUE.get(aID);
	 	    switch (aOptionsMenu)
            {
			case QUIT:
				AppHelper.PrepareKillProcess();
     			break;
			default:
				break;
            }
            aResult = true;
        }
        else
        {
            aResult = super.onOptionsItemSelected(iItem);
        }
        return aResult;
    }
    
	// Called when a ConnectionResult from a connection attempt was not success.
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		UnityPlayerBridge.onConnectionFailed(result);
	}

	// Called when a connection is made
    @Override
    public void onConnected(Bundle connectionHint)
    {
		UnityPlayerBridge.onConnected();
    }
    
    // Called when the connection is disconnected.
    @Override
    public void onDisconnected()
    {
		UnityPlayerBridge.onDisconnected();
    }
}
