/*
 * Checks the app's calls to the game server, made through KumaApiHelper and HttpHelper, against
 * the GameServer started by the test base. It covers invite rewards, the daily present, server
 * errors and lost network, and the user's unique id. Rewards reach the game as GameManager
 * messages, and the invite count the game has been told of is saved in the default preferences.
 */
package jp.valdefen.ensweetsvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class GameServerTest extends GameTestBase
{
	/**
	 * The message for the first invite reward, which matches the count of 1 that is then saved.
	 */
	private static final String REWARD_1 = "GameManager.InvitationOwnerSucceed(1)";

	private SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Test
	public void inviteRewardReachesTheGameOnceTheCountRises() throws Exception
	{
		launch();
		// Before any invite the server reports zero rewards, so nothing is sent.
		KumaApiHelper.CheckInviteOwnerStatus();
		assertFalse(sent().toString().contains("InvitationOwnerSucceed"));
		server.recordInvite(KumaApiHelper.getUniqueId());
		// After one invite, two checks send the reward only once, because the saved count of 1
		// stops a second message for the same count.
		KumaApiHelper.CheckInviteOwnerStatus();
		KumaApiHelper.CheckInviteOwnerStatus();
		assertEquals(1, Collections.frequency(sent(), REWARD_1));
		assertEquals(1, prefs().getInt(KumaApiHelper.SETTING_KEY_INVITE_COUNT, 0));
	}

	@Test
	public void dailyPresentReachesTheGameOnceADay() throws Exception
	{
		launch();
		// The resume runs the checker a second time, but the server gives one present per user per
		// day; split(...).length - 1 counts occurrences, which must be 1.
		game.pause().resume();
		settle();
		assertEquals(1, sent().toString().split("GameManager.DailyPresentSucceed\\(present of ").length - 1);
	}

	@Test
	public void inviteRewardIsNeitherSentNorSavedOnAServerErrorOrWithNoServer() throws Exception
	{
		launch();
		server.recordInvite(KumaApiHelper.getUniqueId());
		// The server answers 404 on a path it does not serve; init rereads the endpoint from
		// preferences.
		prefs().edit().putString(KumaApiHelper.SETTING_KEY_ENDPOINT_URL, server.url() + "missing/").commit();
		KumaApiHelper.init(activity);
		KumaApiHelper.CheckInviteOwnerStatus();
		// With the server stopped the request cannot connect; neither failure sends a reward or
		// stores a count.
		server.stop();
		KumaApiHelper.init(activity);
		KumaApiHelper.CheckInviteOwnerStatus();
		assertFalse(sent().toString().contains("InvitationOwnerSucceed"));
		assertEquals(0, prefs().getInt(KumaApiHelper.SETTING_KEY_INVITE_COUNT, 0));
	}

	@Test
	public void theDailyPresentWaitsForTheNetwork() throws Exception
	{
		// Offline at launch, the checker returns before any request, so nothing is sent; the next
		// resume, made online, gets the present.
		setOnline(false);
		launch();
		assertEquals(Arrays.asList(), sent());
		setOnline(true);
		game.pause().resume();
		settle();
		assertTrue(sent().toString().contains("GameManager.DailyPresentSucceed(present of "));
	}

	@Test
	public void uniqueIdIsStableWithinAnInstallAndNewOnAnother() throws Exception
	{
		launch();
		String id = KumaApiHelper.getUniqueId();
		assertFalse(id.isEmpty());
		assertEquals(id, KumaApiHelper.getUniqueIdString());
		KumaApiHelper.getUniqueIdOnUnity();
		assertTrue(sent().contains("RankingController.getUniqueId(" + id + ")"));
		// Clearing the preferences gives a new id, so the id is kept there.
		prefs().edit().clear().commit();
		assertNotEquals(id, KumaApiHelper.getUniqueId());
	}
}
