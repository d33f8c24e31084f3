/*
 * Links the Unity game to a remote game API, Facebook and a few Android UI helpers through static
 * methods that share the activity stored by init. init must run first: it keeps the activity and
 * reads the API base URL from default shared preferences, falling back to URL_MAIN.
 * CheckInviteOwnerStatus builds a per-install user key with getUniqueId, posts it through
 * RequestBase, parses the JSON with Gson and, when the reward count has grown, saves it and tells
 * Unity's GameManager object. postFacebookWall opens a Facebook session, fetches the user and then
 * shows a feed dialog, while the remaining methods show spinners and alerts on the UI thread,
 * check connectivity and open URLs.
 */
package jp.valdefen.ensweetsvs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.valdefen.util.Crypto;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class KumaApiHelper
{
	public static final String TAG = "KumaApiHelper";
	public static final String APP_ID = "53";
	public static final String SETTING_KEY_INVITE_COUNT              = "KUMA_API_INVITE_COUNT";
	public static final String SETTING_KEY_INVITE_CODE               = "KUMA_API_INVITE_CODE";
	public static final String SETTING_KEY_INVITE_LIMIT              = "KUMA_API_INVITE_LIMIT";
	public static final String SETTING_KEY_INVITE_ALREADY            = "KUMA_API_INVITED_ALREADY";
	public static final String SETTING_KEY_INVITE_USED               = "KUMA_API_INVITE_USED";
	public static final String SETTING_KEY_ENDPOINT_URL              = "KUMA_API_ENDPOINT_URL";
	
	public static final String UNITY_GAME_OBJECT = "GameManager";
    public static final String UNITY_METHOD_INVITATION = "GetInvitationCode";

	public static final String URL_MAIN = "https://game-api.example/";

	/**
	 * Shared by every static method here; it stays null until init runs, so any earlier call fails
	 * when it touches activity.
	 */
	private static Activity activity;
	
	/**
	 * RequestBase appends "controller/method" directly to this value, so it must end with a slash,
	 * as URL_MAIN does; for example CheckInviteOwnerStatus posts to the base URL followed by
	 * "Invite/status".
	 */
	private static String mEndpointURL;
	private static String mInviteCode;
	private static ProgressDialog mProgressDialog;
	
	public static void init(Activity ac)
	{
		if( ( ac.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0 )
		{
		}
		// A URL saved under SETTING_KEY_ENDPOINT_URL overrides URL_MAIN; the value is read once
		// here, so later changes to the preference need another init.
		mEndpointURL = PreferenceManager.getDefaultSharedPreferences(ac.getApplicationContext()).getString(SETTING_KEY_ENDPOINT_URL, URL_MAIN);
		activity = ac;
	}
	
	/**
	 * Shows a feed dialog built from the link fields, tied to the current active session; the
	 * completion result, including any error, is ignored.
	 */
	static void publishFeedDialog(final String link_url ,final String link_name,final String description,final String picture_url) 
	{
		Bundle params = new Bundle();
		params.putString("name", link_name);
		params.putString("description", description);
		params.putString("link", link_url);
		params.putString("picture", picture_url);

		WebDialog feedDialog = (
				new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {

					}

				}).build();
		feedDialog.show();
	}
	
	public static void postFacebookWall(final String link_url ,final String link_name,final String description,final String picture_url)
	{
		// Passing true allows the login UI to appear; the callback can fire on several state
		// changes, and only an opened session leads to the user request.
		Session.openActiveSession(activity, true, new Session.StatusCallback() {
			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					// ユーザーデータ取得後にフィードダイアログを表示する
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
						
						
						@Override
						public void onCompleted(GraphUser user, Response response) {
							// The user and response are not read; the request only serves to show
							// the dialog after the user data has been fetched.
							publishFeedDialog(link_url,link_name,description,picture_url);
						}
					}
					);
				}
			}
		});	
	}
	
	/**
	 * Runs the HTTP request synchronously through RequestBase, so the calling thread blocks until
	 * the server answers or the request fails.
	 */
	public static void CheckInviteOwnerStatus()
	{
		String uniqueId = getUniqueId();
		if(uniqueId != null)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			
			List<NameValuePair> post_params = new ArrayList<NameValuePair>();
			post_params.add(new BasicNameValuePair("app_id", APP_ID));
			post_params.add(new BasicNameValuePair("user_key", uniqueId));
			try
			{
				// RequestBase returns null on network errors and throws RuntimeException on
				// non-200 codes; Gson turns null JSON into null, and thrown errors land in the
				// empty catch below.
				String json = RequestBase("Invite" ,"status" ,post_params);
				Gson gson = new Gson();
				InviteOwnerStatus inviteOwner = gson.fromJson(json, InviteOwnerStatus.class);
				// status is a Boolean, so comparing it with true unboxes it; a missing status in
				// the JSON throws NullPointerException, which the catch swallows.
				if(inviteOwner != null && inviteOwner.status == true)
				{
					// Only an increase is reported: with 2 stored and 3 from the server it saves 3
					// and sends "3"; a count of 2 or less sends nothing, so each new reward
					// reaches Unity once.
					if(inviteOwner.reward_count > prefs.getInt(SETTING_KEY_INVITE_COUNT, 0))
					{
						prefs.edit().putInt(SETTING_KEY_INVITE_COUNT, inviteOwner.reward_count).commit();
						UnitySendMessage("InvitationOwnerSucceed", ""+inviteOwner.reward_count);

					}
				}
			}
			catch(Exception e)
			{

			}
		}
	}
	
	/**
	 * Gson target for the Invite/status reply; field names must match the JSON keys, and here only
	 * status and reward_count are read.
	 */
	class InviteOwnerStatus
	{
		Boolean status;
		int reward_limit;
		int reward_count;
		String message;
	}
	
	/**
	 * Gson mapping for a reply that carries a reward_key next to the status flag and message.
	 */
	class InviteCode
	{
		Boolean status;
		String reward_key;
		String message;
	}

	class Reward
	{
		Boolean status;
		String message;
	}

	class SerialNumber
	{
		Boolean status;
		String message;
	}
    
    /**
     * Every message from this helper goes to the GameManager object in the Unity scene.
     */
    public static void UnitySendMessage(String Method,String argv)
    {
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT ,Method ,argv);
    }
    
    /**
     * Builds the spinner on the UI thread with a resource caption; it cannot be cancelled by the
     * user, so it stays up until LoadingStop, and each call replaces the stored dialog.
     */
    public static void LoadingStart()
    {
    	activity.runOnUiThread(
    			new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					mProgressDialog = new ProgressDialog(activity);
    					mProgressDialog.setMessage(activity.getResources().getString(R.string.ranking_loading_caption));
    					mProgressDialog.setCancelable(false);
    					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    					mProgressDialog.show();
    				}
    			}
    	);
    }
    
    public static void LoadingStop()
    {
    	// Relies on mProgressDialog set by LoadingStart's runnable; it is null until that runnable
    	// has run.
    	mProgressDialog.dismiss();
    }
    
    public static void ShowMessage(final String Title,final String Message,final String PositiveButtonCaption)
    {
    	activity.runOnUiThread(
    			new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
    					alertBuilder.setTitle(Title);
    					alertBuilder.setMessage(Message);
    					// A null listener makes the button just close the dialog.
    					alertBuilder.setPositiveButton(PositiveButtonCaption, null);
    					AlertDialog alertDialog = alertBuilder.create();
    					alertDialog.show();
    				}
    			}
    	);
    }

    public static void getUniqueIdOnUnity()
    {
        String uniqueId = getUniqueId();
        // Unlike UnitySendMessage above, this targets the RankingController object.
        UnityPlayer.UnitySendMessage("RankingController" ,"getUniqueId" ,uniqueId);

    }


	public static String getUniqueIdString()
	{
		String uniqueId = getUniqueId();
		// Logs the key at info level, then computes it again for the return value.
		Log.i(TAG,uniqueId);

		return getUniqueId();
	}
    
    /**
     * Joins the persisted device id with a fixed suffix, hashes it with Crypto.encryptMD5,
     * prefixes APP_ID and encrypts the result; any exception leaves the empty string as the
     * result.
     */
    public static String getUniqueId()
    {
    	
    	SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());			
		prefs.getString(SETTING_KEY_INVITE_CODE, "");
		String deviceid = getDeviceIdFromUUID();
		String user_key = "";
		try
		{
			String key = deviceid + ":" + "e87e03526ab";
			key = Crypto.encryptMD5(key);
			key = Crypto.encrypt(APP_ID + ":" + key);
    		user_key = key;
    	} catch ( Exception e ) {
    		e.printStackTrace();
    	}
    	return user_key;     
    }
    
	/**
	 * The id is a random UUID plus Crypto's guest seed, made once and persisted, so the user key
	 * stays the same until app data is cleared.
	 */
	private static String getDeviceIdFromUUID()
	{
		Context ctx = activity.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String deviceid = prefs.getString("KUMA_API_DEVICE_ID_UUID", "");
		if(deviceid.length() == 0)
		{
			String guestSeed = Crypto.getGuestSeed();
			deviceid = UUID.randomUUID().toString() + guestSeed;
			prefs.edit().putString("KUMA_API_DEVICE_ID_UUID", deviceid).commit();
		}
		return deviceid;
	}
    
    /**
     * Posts the parameters form-encoded in UTF-8 with a new client per call and returns the body
     * on 200. The RuntimeExceptions for 404 and other codes are not caught here and reach the
     * caller, while ClientProtocolException and IOException return null; the finally block shuts
     * the client down in every case.
     */
    public static String RequestBase(String controller ,String method ,List<NameValuePair> requestParams)
    {
		String responseString = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(mEndpointURL + controller + "/" + method);
		try
		{
			request.setEntity(new UrlEncodedFormEntity(requestParams, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try
		{
			HttpResponse response = httpClient.execute(request);
			switch (response.getStatusLine().getStatusCode()){
			case 200:
				responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
				break;
			case 404:
				throw new RuntimeException("NoData");
			default:
				throw new RuntimeException("Error");
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
    	return responseString;
    }
        
    public static boolean isConnected()
    {
    	ConnectivityManager cm =
                (ConnectivityManager)activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni!= null)
        {
            // Asks the ConnectivityManager again instead of reusing ni.
            return cm.getActiveNetworkInfo().isConnected();
        }
        return false;
    }
    
    /**
     * Opens the URL with ACTION_VIEW; any failure, such as a bad URL or no app to handle it, is
     * silently ignored.
     */
    public static void OpenURL(String url)
    {
    	try
    	{
    		Uri uri = Uri.parse(url);
    		Intent i = new Intent(Intent.ACTION_VIEW,uri);
    		activity.startActivity(i);
    	}
    	catch(Exception e)
    	{

    	}
    }
}
