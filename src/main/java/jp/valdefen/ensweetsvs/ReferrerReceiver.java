/*
 * Handles the install referrer broadcast: the intent goes first to AnalyticsReceiver, then the
 * referrer is URL-decoded, rewritten with the clp_ prefix stripped from keys and the keys sorted,
 * and tracked as a page view under /referrer/. While rewriting, filterReferrer also stores the a,
 * c and p values in the InstallReferrer preferences. onReceive must set mContext before
 * filterReferrer runs, since the preference write reads it.
 */
package jp.valdefen.ensweetsvs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.apps.analytics.AnalyticsReceiver;

import java.net.URLDecoder;
import java.util.TreeMap;

/**
 * Google Play Referrer Receiver. このクラスは AndroidManifest.xml に記述して使います。
 */
public class ReferrerReceiver extends BroadcastReceiver {

	private static final String TAG = "ReferrerReceiver";
	private AnalyticsReceiver mAnalyticsReceiver;
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		
		//Android標準Referrerの受け渡しあり
		mAnalyticsReceiver = new AnalyticsReceiver();
		mAnalyticsReceiver.onReceive(context, intent);
		
		String referrer = intent.getStringExtra("referrer");//Referrer取得
		if (!TextUtils.isEmpty(referrer)){
			String decodedReferrer;
			try {
				// The one-argument decode uses the platform default charset.
				decodedReferrer = URLDecoder.decode(referrer);
			} catch (IllegalArgumentException e) {
				// An invalid percent escape leaves the referrer as it came.
				decodedReferrer = referrer;
			}
			if (!TextUtils.isEmpty(decodedReferrer)) {
				String prefix = "clp_";//キーの先頭から取り除く接頭辞
				String filteredReferrer = filterReferrer(decodedReferrer, prefix);
				if (!TextUtils.isEmpty(filteredReferrer)) {
					String fakeURL = "/referrer/" + filteredReferrer;
					AnalyticsHelper.trackPageView(fakeURL);
					Log.d(TAG, String.format("referrer: %s", referrer));
					Log.d(TAG, String.format("decodedReferrer: %s", decodedReferrer));
					Log.d(TAG, String.format("filteredReferrer: %s", filteredReferrer));						
					Log.i(TAG, String.format("Installed referrer: %s", filteredReferrer));
				}
			}
		}
	}

	private String filterReferrer(String referrer, String prefix) {
		String[] keyValues = referrer.split("&");
		if (keyValues != null) {
			StringBuilder result = new StringBuilder();
			TreeMap<String, String> map = new TreeMap<String, String>();

			// Split into key/value pairs, stripping the prefix from keys
			for (String s : keyValues) {
				// A limit of 2 keeps any further '=' inside the value; pieces without '=' are
				// dropped.
				String[] pair = s.split("=", 2);
				if (pair != null && pair.length == 2) {
					String key = pair[0];
					// Only a leading prefix is removed: "clp_a" becomes "a", while "x_clp_a" stays
					// as it is.
					if (key.startsWith(prefix)) {
						key = key.substring(prefix.length());
					}
					// TreeMap keeps keys sorted and a later duplicate key overwrites an earlier
					// one.
					map.put(key, pair[1]);
				}
			}

			// Rebuild referrer string
			for (String key : map.keySet()) {
				if (result.length() != 0) {
					result.append("&");
				}
				result.append(key).append("=").append(map.get(key));
			}
			
			//SharedPrefsに保存
			try {
				SharedPreferences pref = mContext.getSharedPreferences("InstallReferrer", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// A key absent from the referrer gives null here, and putString with null removes
				// that preference.
				editor.putString("a", map.get("a"));
				editor.putString("c", map.get("c"));
				editor.putString("p", map.get("p"));
				editor.commit();
				Log.d(TAG, String.format("referrer: a=%s , c=%s , p= %s", map.get("a"), map.get("c"), map.get("p")));
			} catch (Exception e) {
			}

			
			return result.toString();
		}
		return null;
	}
}
