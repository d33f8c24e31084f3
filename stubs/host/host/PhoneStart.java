package host;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import jp.valdefen.ensweetsvs.KumaApiHelper;
import jp.valdefen.ensweetsvs.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the phone's part under Robolectric and prints the app's log. It readies the
 * phone, points the game API at the stand-in server, launches the game from the launcher and
 * takes it through its whole lifecycle. It calls no job of the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart
{
	/** Readies the phone as an install finds it, the game API pointed at the stand-in server. */
	public static void preparePhone(GameServer server)
	{
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(KumaApiHelper.SETTING_KEY_ENDPOINT_URL, server.url()).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a1b4c5d6e7f80");
	}

	/** Launches the game as the launcher does, through create, start and resume. */
	public static ActivityController<UnityPlayerNativeActivity> launch(Intent intent)
	{
		return Robolectric.buildActivity(UnityPlayerNativeActivity.class, intent).setup();
	}

	public static Intent launcherIntent()
	{
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	@Test
	public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		GameServer server = new GameServer();
		try
		{
			preparePhone(server);
			ActivityController<UnityPlayerNativeActivity> game = launch(launcherIntent());
			// The player stays on the game for a moment.
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper();
			game.pause().stop().destroy();
		}
		finally
		{
			server.stop();
		}
	}
}
