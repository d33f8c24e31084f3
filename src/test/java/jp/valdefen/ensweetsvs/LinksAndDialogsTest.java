/*
 * Checks the helpers the game uses for its own UI and links. These cover the progress dialog,
 * message alerts, opening URLs, the network check, and finding, launching or offering the
 * companion app by package name. Showing a dialog needs the main looper to run, while hiding a
 * dialog and starting an activity are checked at once.
 */
package jp.valdefen.ensweetsvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class LinksAndDialogsTest extends GameTestBase
{
	@Test
	public void theGameShowsProgressAndMessagesAndOpensLinks() throws Exception
	{
		launch();
		// The progress dialog shows the ranking loading caption.
		KumaApiHelper.LoadingStart();
		ShadowLooper.idleMainLooper();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(activity.getString(R.string.ranking_loading_caption),
				((TextView) progress.findViewById(android.R.id.message)).getText().toString());
		// LoadingStop hides the dialog at once, with no looper idle needed.
		KumaApiHelper.LoadingStop();
		assertFalse(progress.isShowing());

		// The title, message and positive button text come straight from the three arguments.
		KumaApiHelper.ShowMessage("Title", "Message", "OK");
		ShadowLooper.idleMainLooper();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title Message OK", shadowOf(alert).getTitle() + " " + shadowOf(alert).getMessage() + " "
				+ alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());

		// A null URL starts nothing; a real URL opens as ACTION_VIEW on that address.
		KumaApiHelper.OpenURL(null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		KumaApiHelper.OpenURL("http://example.com/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.com/news", view.getAction() + " " + view.getDataString());
		// isConnected follows the active network, so setOnline(false) turns it false.
		assertTrue(KumaApiHelper.isConnected());
		setOnline(false);
		assertFalse(KumaApiHelper.isConnected());
	}

	@Test
	public void kumaHomeIsFoundLaunchedOrOffered() throws Exception
	{
		launch();
		// The package is not found before it is installed.
		assertFalse(KumaInstallChecker.checkInstallKumaHome());
		PackageInfo kumaHome = new PackageInfo();
		kumaHome.packageName = "jp.valdefen.ktbnews";
		kumaHome.applicationInfo = new ApplicationInfo();
		kumaHome.applicationInfo.packageName = kumaHome.packageName;
		// Installed as a system app, the package does not count; with flags 0 it does.
		kumaHome.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(activity.getPackageManager()).installPackage(kumaHome);
		assertFalse(KumaInstallChecker.checkInstallKumaHome());
		kumaHome.applicationInfo.flags = 0;
		shadowOf(activity.getPackageManager()).installPackage(kumaHome);
		assertTrue(KumaInstallChecker.checkInstallKumaHome());

		// Launching opens the app's KtbNewsTabActivity, and the market call opens its store page
		// through a market URI.
		KumaInstallChecker.launchKumaHomeApp();
		assertEquals("jp.valdefen.ktbnews.KtbNewsTabActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		KumaInstallChecker.launchKumaHomeMarket();
		assertEquals("market://details?id=jp.valdefen.ktbnews", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
