/* Stand-in for the Facebook SDK 3: a sign-in service and Graph servers that cannot be had here. */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs each Graph request it is handed and answers it later on the main thread: no Facebook data
 * exists here, so a GET finds an empty list, and a POST or DELETE gets a new id.
 */
public class Request
{
	/**
	 * Nothing leaves the device here, where the SDK sends each request over HTTP to the Graph API;
	 * executeAsync also returns nothing, where the SDK returns a RequestAsyncTask.
	 */
	private Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback)
	{
		Bundle parameters = new Bundle();
		parameters.putParcelable("picture", image);
		return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
	}

	/**
	 * The SDK sends these requests as one batched HTTP call; this stub posts each one to the main
	 * thread on its own.
	 */
	public static void executeBatchAsync(Request... requests)
	{
		for (Request request : requests)
		{
			request.executeAsync();
		}
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback)
	{
		new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphUser user = null;
				if (response.getError() == null)
				{
					try {
						// Only the id is set, while the SDK's user carries the profile fields the
						// Graph API returns.
						user = new GraphUser(new JSONObject().put("id", session.userId));
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
				callback.onCompleted(user, response);
			}
		}).executeAsync();
	}

	public Bundle getParameters()
	{
		return parameters;
	}

	public void setSession(Session session)
	{
		this.session = session;
	}

	public void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(execute());
			}
		});
	}

	private Response execute()
	{
		if (session == null || !session.isOpened())
		{
			return new Response(null, new FacebookRequestError("No open session for " + graphPath));
		}
		Log.i(Session.TAG, httpMethod + " " + graphPath + " " + parameters);
		try {
			JSONObject body = httpMethod == HttpMethod.GET
					? new JSONObject().put("data", new JSONArray())
					: new JSONObject().put("id", UUID.randomUUID().toString());
			return new Response(new GraphObject(body), null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
