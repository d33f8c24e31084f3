/*
 * Checks install-time tracking: the Play install referrer, ktb deep links that enable the
 * interstitial reward, the tracking id kept on external storage, and the install beacon that waits
 * for the network. Some steps happen before any launch, as they would at a real install, and the
 * later launch shows what they left behind.
 */
package jp.valdefen.ensweetsvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;

import jp.valdefen.util.SendBeacom;
import jp.valdefen.util.TrackingUUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class InstallTest extends GameTestBase
{
	@Test
	public void theInstallReferrerIsTrackedAndKept() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// The referrer arrives URL-encoded; its clp_ parameters are saved without that prefix
		// under a, c and p in the InstallReferrer preferences.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "clp_p%3Dx%26utm_source%3Dy%26clp_a%3D1%26clp_c%3Dcamp"));
		ShadowLooper.idleMainLooper();
		SharedPreferences referrer = app.getSharedPreferences("InstallReferrer", Context.MODE_PRIVATE);
		assertEquals("1 camp x", referrer.getString("a", "") + " " + referrer.getString("c", "") + " " + referrer.getString("p", ""));
		// The launch tracks the referrer as a page: /referrer/ followed by the decoded parameters
		// sorted by key, with clp_ removed, then the raw referrer.
		launch();
		assertTrue(logs("GoogleAnalytics").contains("hit UA-00000000-1 page /referrer/a=1&c=camp&p=x&utm_source=y"
				+ " referrer clp_p%3Dx%26utm_source%3Dy%26clp_a%3D1%26clp_c%3Dcamp"));
	}

	@Test
	public void aKtbappLinkEnablesTheInterstitialRewardOnce() throws Exception
	{
		String app = RuntimeEnvironment.getApplication().getPackageName();
		// A ktbapp path on another host, or this package's host with another path, does not enable
		// the reward.
		for (String other : new String[] { "ktb://example.com/ktbapp/1", "ktb://" + app + "/news" })
		{
			launch(new Intent(Intent.ACTION_VIEW, Uri.parse(other)));
			assertFalse(other, RewardHelper.getInterstitialRewardEnable());
		}
		Intent reward = new Intent(Intent.ACTION_VIEW, Uri.parse("ktb://" + app + "/ktbapp/1"));
		// Only a link whose host is the package name and whose path is /ktbapp/1 enables it.
		launch(reward);
		assertTrue(RewardHelper.getInterstitialRewardEnable());
		RewardHelper.setInterstitialRewardEnable(false);
		// Once the game has cleared the flag, the same link leaves it off.
		launch(reward);
		assertFalse(RewardHelper.getInterstitialRewardEnable());
	}

	@Test
	public void theTrackingIdIsKeptRenewedAndOptedOut() throws Exception
	{
		launch();
		String id = TrackingUUID.getTrackingUUID();
		// The id is 32 lowercase hex digits and stays the same between calls.
		assertTrue(id.matches("^[a-f0-9]{32}$"));
		assertEquals(id, TrackingUUID.getTrackingUUID());
		File file = new File(Environment.getExternalStorageDirectory(), "Valdefen/generated.txt");
		// File content that is not a valid id is replaced with a new id.
		Files.writeString(file.toPath(), "not an id");
		String renewed = TrackingUUID.getTrackingUUID();
		assertTrue(renewed.matches("^[a-f0-9]{32}$"));
		assertNotEquals(id, renewed);
		// Opting out succeeds, and after that getTrackingUUID returns null.
		assertTrue(TrackingUUID.optOutTrackingUUID());
		assertNull(TrackingUUID.getTrackingUUID());
	}

	@Test
	public void theInstallBeaconWaitsForTheNetwork() throws Exception
	{
		setOnline(false);
		launch();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// An offline launch sends no beacon, so the sendBeacomUUID flag stays false.
		assertFalse(prefs.getBoolean("sendBeacomUUID", false));
		setOnline(true);
		// Once online, RequestBase with the same code sends the beacon and sets the flag.
		TrackingUUID.RequestBase(90068);
		assertTrue(prefs.getBoolean("sendBeacomUUID", false));
		// Referrer values with spaces or ampersands still make a valid beacon address.
		new SendBeacom(90068, TrackingUUID.getTrackingUUID(), "camp a&b", "x y").run();
	}
}
