/*
 * Checks that the game's Facebook calls through FacebookNative reach the Facebook layer and that
 * each outcome comes back to the FacebookManager GameObject. Results arrive through posted
 * main-thread work, so each test idles the main looper before reading them. Dialogs are answered
 * by clicking their content, or by cancelling or dismissing them.
 */
package jp.valdefen.ensweetsvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.facebook.Session;

import java.util.Arrays;

import jp.valdefen.services.social.FacebookNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class FacebookTest extends GameTestBase
{
	/**
	 * Runs pending main-thread work first, so that a dialog shown by posted work exists, then
	 * returns the newest dialog.
	 */
	private static Dialog dialog()
	{
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks the first view in the dialog's content, which the tests use to send what the dialog
	 * offers.
	 */
	private static void send(Dialog dialog)
	{
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
	}

	@Test
	public void theGameLogsInQueriesAndPosts() throws Exception
	{
		launch();
		// Clears the launch logs, so sent() and the Facebook log hold only this test's lines.
		ShadowLog.clear();
		// Permissions go in as one comma-separated string and come out of the session as a list.
		FacebookNative.login("publish_actions,user_friends");
		ShadowLooper.idleMainLooper();
		assertTrue(FacebookNative.isVaildSession());
		assertEquals(Arrays.asList("publish_actions", "user_friends"), Session.getActiveSession().getPermissions());

		FacebookNative.getMe();
		// The second argument becomes sender_uid in the app-request query that is checked in the
		// log below.
		FacebookNative.getAppRequests("", "42");
		FacebookNative.postScore(120);
		FacebookNative.deleteAppRequest("7");
		FacebookNative.postAppRequest("gift");
		ShadowLooper.idleMainLooper();
		assertTrue(logs("Facebook").toString().contains("FROM apprequest WHERE app_id= 123456789012345 and recipient_uid = me() and sender_uid = 42"));
		FacebookNative.postAppRequest("", "Help", "Join me", "gift", false);
		send(dialog());
		KumaApiHelper.postFacebookWall("http://example.com", "name", "text", "http://example.com/a.png");
		send(dialog());
		ShadowLooper.idleMainLooper();
		// Results come back in call order, each with [] or an empty message.
		assertEquals(Arrays.asList("FacebookManager.GetMeCompleted([])", "FacebookManager.GetAppRequestsCompleted([])",
				"FacebookManager.postScoreCompleted()", "FacebookManager.DeleteAppRequestCompleted()",
				"FacebookManager.PostAppRequestCompleted()", "FacebookManager.PostAppRequestCompleted()"), sent());
		assertTrue(logs("Facebook").toString().contains("GET me "));

		// The activity passes the result on to the Facebook layer, which logs the code and the
		// result; RESULT_OK is -1.
		activity.onActivityResult(64206, android.app.Activity.RESULT_OK, null);
		assertTrue(logs("Facebook").contains("onActivityResult 64206 -1"));
	}

	@Test
	public void failuresReachTheGame() throws Exception
	{
		launch();
		ShadowLog.clear();
		// With no session, the achievement post fails only into the log, and getMe sends nothing
		// to the game, since neither appears in the expected list.
		FacebookNative.logout();
		FacebookNative.postAchievement("http://example.com/achievement");
		FacebookNative.getMe();
		FacebookNative.logout();
		// Image text that is not base64 gives PostPhotoError with the message imageBase64 format
		// error.
		FacebookNative.postPhoto("look", "a");
		// Both cancelling and dismissing the request dialog report Request cancelled.
		FacebookNative.postAppRequest("", null, "Join me", null, true);
		dialog().cancel();
		FacebookNative.postAppRequest("", null, "Join me", null, true);
		dialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("FacebookManager.PostPhotoError(imageBase64 format error.)",
				"FacebookManager.PostAppRequestError(Request cancelled)",
				"FacebookManager.PostAppRequestError(Request cancelled)"), sent());
		assertTrue(ShadowLog.getLogsForTag("Facebook").toString().contains("Posting Achievement failed: No open session for me/achievements"));
	}
}
