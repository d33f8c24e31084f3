/* Stand-in for the Facebook SDK 3: a sign-in service and Graph servers that cannot be had here. */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

/**
 * A dialog with one "Send" button in place of Facebook's web page. Send completes with a new id
 * under the dialog's result key; cancelling completes with FacebookOperationCanceledException; a
 * dialog dismissed otherwise completes with no values.
 */
public class WebDialog extends Dialog
{
	/**
	 * A button stands in here, where the SDK loads Facebook's dialog page in a WebView, so nothing
	 * is posted or sent to anyone.
	 */
	private final OnCompleteListener listener;
	private boolean completed;

	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, String action, Bundle parameters, final String resultKey, OnCompleteListener listener)
	{
		super(context);
		this.listener = listener;
		Log.i("Facebook", "dialog " + action + " " + parameters);
		setTitle(action);
		Button send = new Button(context);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle values = new Bundle();
				values.putString(resultKey, UUID.randomUUID().toString());
				complete(values, null);
				dismiss();
			}
		});
		setContentView(send);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				complete(new Bundle(), new FacebookOperationCanceledException("User canceled dialog"));
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				complete(new Bundle(), null);
			}
		});
	}

	private void complete(Bundle values, FacebookException error)
	{
		if (!completed && listener != null)
		{
			completed = true;
			listener.onComplete(values, error);
		}
	}

	public static class Builder
	{
		private final Context context;
		private final String action;
		private final Bundle parameters;
		private final String resultKey;
		private OnCompleteListener listener;

		/**
		 * This constructor is package-private here, while the SDK's Builder constructors are
		 * public.
		 */
		Builder(Context context, String action, Bundle parameters, String resultKey)
		{
			this.context = context;
			this.action = action;
			this.parameters = parameters;
			this.resultKey = resultKey;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(context, action, parameters, resultKey, listener);
		}
	}

	public static class FeedDialogBuilder extends Builder
	{
		/**
		 * The session is ignored here; the SDK takes the app id and access token from it.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters)
		{
			super(context, "feed", parameters, "post_id");
		}
	}

	public static class RequestsDialogBuilder extends Builder
	{
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
		{
			super(context, "apprequests", parameters, "request");
		}
	}
}
