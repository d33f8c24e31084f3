/*
 * Detects, launches or offers in the store a companion app named by ktbPackageName. Init must be
 * given a context first; until then each method returns false or does nothing. The install check
 * scans installed apps, the launch uses an explicit package and activity class, and the store link
 * uses a market: URI.
 */
package jp.valdefen.ensweetsvs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class KumaInstallChecker {
	public static void Init(Context cont) {
		context = cont;
	}

	public static boolean checkInstallKumaHome() {
		if (null == context) {
			return false;
		}
		boolean ret = false;
		PackageManager pm = context.getPackageManager();
		// Loads the full list of installed applications and scans it linearly for the package
		// name.
		List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo info : appList) {
			// Apps flagged as system are skipped, so a preinstalled copy of the companion app
			// counts as not installed.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
				continue;
			}
			if (ktbPackageName.equals(info.packageName)) {
				// クマホアプリがインストールされている
				ret = true;
				break;
			}
		}
		// Logs at error level whatever the result.
		Log.e("KumaInstallChecker", "Has KtBHome App = " + ret);

		return ret;
	}
	
	public static void launchKumaHomeApp() {
		if (null == context) {
			return;
		}
		Intent intent = new Intent();
		// An explicit component needs both the package and the full activity class name; if the
		// app is absent, startActivity throws ActivityNotFoundException.
		intent.setClassName( ktbPackageName, ktbActivityName );
		context.startActivity( intent );
	}
	
	public static void launchKumaHomeMarket() {
		if (null == context) {
			return;
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ktbPackageName));
		context.startActivity(browserIntent);
	}
	private static Context context;
	private static final String ktbPackageName = "jp.valdefen.ktbnews";//クマホのアプリID
	private static final String ktbActivityName = "jp.valdefen.ktbnews.KtbNewsTabActivity";//クマホのメインActivityクラス名
}
