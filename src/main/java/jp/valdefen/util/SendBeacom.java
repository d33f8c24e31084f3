/*
 * Sends one HTTP GET beacon with an app id, a tracking id and two URL-encoded referrer values on
 * its own thread, so the caller does not wait on the network. The constructor stores the values
 * and start() sends them once.
 */
package jp.valdefen.util;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SendBeacom extends Thread {

	private int appid = 0;
	private String uuid = "";
	private String fcode = "";
	private String fparam = "";
	
	public SendBeacom(int id , String uid , String fc , String fp) {
		this.appid = id;
		this.uuid = uid;
		this.fcode = fc;
		this.fparam = fp;
	}
	
	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(
				"http://beacon.tracker.example/b?mkt=googleplay&aid=" + appid + "&uuid="
						+ uuid + "&fc="
						+ URLEncoder.encode(fcode) + "&fp="
						+ URLEncoder.encode(fparam));

		try {
			httpClient.execute(request);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// Runs whether or not execute threw, so the client's connections are released after
			// every attempt.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
