/*
 * Static glue between the Unity activity and the native helpers. initialize must run first: it
 * stores the activity and player, builds a Config, gives it to AppHelper and RewardHelper, and
 * initializes the other helpers, with RewardHelper.init placed before checkInterstitialReward. It
 * also sends a tracking request, builds (but does not register) a receiver that restores
 * background music when the user unlocks the device, and keeps the KeyguardManager. The later
 * methods forward activity results and Google Plus connection events to Google Plus, Facebook and
 * plusHelper.
 */
package jp.valdefen.ensweetsvs;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.facebook.Session;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.unity3d.player.UnityPlayer;

import jp.valdefen.gcm.RegistrarHelper;
import jp.valdefen.services.social.FacebookNative;
import jp.valdefen.services.social.GooglePlusNative;
import jp.valdefen.util.TrackingUUID;

public class UnityPlayerBridge {
	/**
	 * Created when the class loads and bound to that thread's looper; enabledAd posts to it so
	 * visibility changes run on that thread.
	 */
	public static Handler handler = new Handler();
	public static AdView mAdView;
	public static boolean enableAdView = true;
	public static GooglePlusHelper plusHelper;
	public static KeyguardManager keyGuardMng;
	public static Config config;



	public static BroadcastReceiver receiver;


	/**
	 * Needs config from initialize; the ad is always loaded and only its visibility follows the
	 * config, and INVISIBLE still keeps its layout space.
	 */
	public static void AdRequest(Activity activity){
		mAdView = (AdView)activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);

		enableAdView = config.getEnableAdView();
		if(enableAdView){
    		mAdView.setVisibility(View.VISIBLE);
    	}else{
    		mAdView.setVisibility(View.INVISIBLE);
    	}
	}
	/**
	 * Shows or hides the ad view.
	 */
	public void enabledAd(final boolean enabled) {
		handler.post(new Runnable(){
			public void run() {
		    	if(enabled){
		    		mAdView.setVisibility(View.VISIBLE);
		    	}else{
		    		mAdView.setVisibility(View.INVISIBLE);
		    	}
			}
		});
	}

	public static Activity activity;
	private static UnityPlayer unityPlayer;
	
	public static void initialize(Activity activity, UnityPlayer unityPlayer) {
		UnityPlayerBridge.activity = activity;
		UnityPlayerBridge.unityPlayer = unityPlayer;
		
		config = new Config(activity.getApplicationContext());
		
		AppHelper.init(activity);
		AppHelper.setConfig( config );
		KumaApiHelper.init(activity);
		AnalyticsHelper.init(activity);
		RewardHelper.init(activity,config);
		RewardHelper.checkInterstitialReward();
		FacebookNative.init(activity);
		GooglePlusNative.init(activity);
		KumaInstallChecker.Init(activity);
		
		HttpHelper.init(activity,config);
		
		plusHelper = new GooglePlusHelper();
		plusHelper.init(activity);
		
		
		RegistrarHelper.init(activity);

		TrackingUUID.Init(activity);

		TrackingUUID.RequestBase(90068);

		receiver =
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// soundResume equal to 1 marks music to restore; resetting it to 0 means
						// one unlock restores music once.
						if( intent.getAction().equals( Intent.ACTION_USER_PRESENT ) ){
							if (AppHelper.soundResume == 1){
								UnityPlayer.UnitySendMessage("SoundManager", "RestoreBgmFromNative", "");
								AppHelper.soundResume = 0;
							}
						}
					}
				};

		keyGuardMng = (KeyguardManager)activity.getSystemService(Context.KEYGUARD_SERVICE);

	}
	
	public static Activity getActivity()
	{
		return activity;
	}
	
	public static UnityPlayer getUnityPlayer()
	{
		return unityPlayer;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The Google Plus result is handled only while not signed in and when the request code and
		// RESULT_OK match; the result is then passed to the active Facebook session as well.
		if(! GooglePlusNative.isSignedIn()){
			if ( requestCode == GooglePlusNative.ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
				// サインインの解決が行われた
				GooglePlusNative.login();
	        }
		}
		if(Session.getActiveSession() != null){
			Session.getActiveSession().onActivityResult( activity, requestCode, resultCode, data );
		}
	}
	
	/**
	 * These callbacks forward to plusHelper, which initialize creates, so they must not arrive
	 * before it runs.
	 */
	public static void onConnectionFailed(ConnectionResult arg0) {
		plusHelper.onConnectionFailed(arg0);
	}
	
	public static void onConnected() {
		plusHelper.onConnected();
	}
	
	public static void onDisconnected() {
		plusHelper.onDisconnected();
	}
	
}
