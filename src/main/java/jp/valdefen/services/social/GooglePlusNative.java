/*
 * Keeps one Google API client for Games, Plus and app state behind static methods, built by init
 * and held in a single static instance. login starts the connection and sets a busy flag, and the
 * connection callbacks clear that flag. On success they also send OnSignInSucceeded to the Unity
 * object GooglePlayGameService; on a failure that has a resolution, the resolution activity is
 * started with ACTIVITY_REQUEST_CODE. init must run first, because logout, isSignedIn and
 * isProccess read the instance with no null check.
 */
package jp.valdefen.services.social;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;

import jp.valdefen.ensweetsvs.UnityPlayerBridge;

public class GooglePlusNative {

	private static GooglePlusNative	INSTANCE;

	private GoogleApiClient		mClient;
	/**
	 * True from a connect call in login until either connection callback runs.
	 */
	private boolean				mIsProcess;
	public static final int		ACTIVITY_REQUEST_CODE	= 3343259;

	public static final int		REQUEST_CODE_RESOLVE_ERR	= 9000;

	private static final int	REQUEST_ACHIEVEMENTS		= 100;

	private String[]			mAdditionalScopes;

	private Activity			activity;

	public static void init(final Activity ac) {
		INSTANCE = new GooglePlusNative();
		INSTANCE.activity = ac;

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(ac);
		builder.addApi(Games.API).addApi(Plus.API).addApi(AppStateManager.API).addScope(Games.SCOPE_GAMES).addScope(Plus.SCOPE_PLUS_LOGIN)
				.addScope(AppStateManager.SCOPE_APP_STATE);
		INSTANCE.mClient = builder.build();

		INSTANCE.mClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

			@Override
			public void onConnectionSuspended(int cause) {
				Log.i("GMS:", "onConnectionSuspended:" + cause);
			}

			@Override
			public void onConnected(Bundle connectionHint) {
				GooglePlusNative.getInterface().onSignInSucceeded();
				Log.i("GMS:", "onConnected:" + connectionHint);
			}
		});

		INSTANCE.mClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

			@Override
			public void onConnectionFailed(ConnectionResult result) {
				if (result.hasResolution()) {
					try {
						// The resolution is started on the activity given to init; if starting it
						// fails the error is ignored, and sign-in is still marked as failed.
						result.startResolutionForResult(GooglePlusNative.getInterface().activity, ACTIVITY_REQUEST_CODE);

					} catch (Exception e) {

					}
				}
				GooglePlusNative.getInterface().onSignInFailed();

				Log.i("GMS:", "onConnectionFailed:" + result);
			}
		});

		INSTANCE.mIsProcess = false;
	}

	public static GooglePlusNative getInterface() {
		return INSTANCE;
	}

	// ログイン
	public static void login() {
		if (INSTANCE == null) {
			Log.i("GMS:", "LOGIN_NULL");
		} else if (GooglePlusNative.isSignedIn()) {
			Log.i("GMS:", "ISSignIn");
		} else {
			// Set before connect so that isProccess reads true while the connection is pending.
			INSTANCE.mIsProcess = true;
			INSTANCE.mClient.connect();
		}
	}

	// ログアウト
	public static void logout() {
		INSTANCE.mClient.disconnect();
	}

	// ログインしているかどうかの確認
	public static boolean isSignedIn() {
		return INSTANCE.mClient.isConnected();
	}

	// ログイン処理中かどうかの判定
	public static boolean isProccess() {
		return INSTANCE.mIsProcess;
	}

	// 実績アンロック
	public static void unlockAchievement(String achieve_id) {
		if (INSTANCE != null && isSignedIn()) {
			Games.Achievements.unlock(INSTANCE.mClient, achieve_id);
		}
	}

	// 実績の表示
	public static void showAchievements() {
		if (INSTANCE != null && isSignedIn()) {
			// Launched from the bridge's activity rather than the one given to init, with a
			// private request code.
			UnityPlayerBridge
					.getActivity()
					.startActivityForResult(Games.Achievements.getAchievementsIntent(INSTANCE.mClient), REQUEST_ACHIEVEMENTS);
		}
	}

	// サインインが失敗したときのコールバック
	public void onSignInFailed() {
		INSTANCE.mIsProcess = false;
	}

	// サインインが成功したときのコールバック
	public void onSignInSucceeded() {
		INSTANCE.mIsProcess = false;

		UnityPlayer.UnitySendMessage("GooglePlayGameService", "OnSignInSucceeded", "");
	}

}
