package jp.valdefen.ensweetsvs;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper
{
	private static Activity activity;
	private static Config config;
	/** The last checker started; it runs off the main thread, as a network call must. */
	static Thread checker;

	public static void init( Activity ac ,Config conf )
	{
		activity = ac;
		config = conf;
	}

	/**
	 * Asks the game server whether today's present is due and, when it is, tells the game.
	 */
	public static void runDailyPresentChecker()
	{
		// Each call starts a new thread and replaces the field, so joining checker waits only for
		// the latest run.
		checker = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				// Offline, no request is made and nothing reaches the game.
				if ( !KumaApiHelper.isConnected() ) return;
				List<NameValuePair> post_params = new ArrayList<NameValuePair>();
				post_params.add( new BasicNameValuePair( "app_id", KumaApiHelper.APP_ID ) );
				post_params.add( new BasicNameValuePair( "user_key", KumaApiHelper.getUniqueId() ) );
				try
				{
					String json = KumaApiHelper.RequestBase( "Present" ,"daily" ,post_params );
					KumaApiHelper.Reward present = new Gson().fromJson( json, KumaApiHelper.Reward.class );
					// An empty body gives null from Gson, and a false status is skipped; in both
					// cases nothing is sent.
					if ( present != null && present.status == true )
					{
						KumaApiHelper.UnitySendMessage( "DailyPresentSucceed", present.message );
					}
				}
				catch ( Exception e )
				{

				}
			}
		} );
		checker.start();
	}
}
