/*
 * Stand-in for the Facebook SDK 3 web dialogs (sign-in isn't rebuilt): the dialog shows its
 * action and fields, and completes when shown, a feed with a post_id, requests with a request id.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static int completed = 0;
	private final Context context;
	private final String action;
	private final Bundle params;
	private final OnCompleteListener listener;

	WebDialog(Context context, String action, Bundle params, OnCompleteListener listener) {
		this.context = context;
		this.action = action;
		this.params = params;
		this.listener = listener;
	}

	/**
	 * The listener runs as soon as the dialog appears, always with a result and never an error or
	 * cancel, while the SDK waits for the user's answer in a web view.
	 */
	public void show() {
		StringBuilder fields = new StringBuilder();
		for (String key : params.keySet()) {
			fields.append(key).append(": ").append(params.getString(key)).append('\n');
		}
		new AlertDialog.Builder(context).setTitle(action).setMessage(fields.toString().trim()).show();
		Bundle values = new Bundle();
		if ("feed".equals(action)) {
			values.putString("post_id", Session.signedInId + "_" + (++completed));
		} else {
			values.putString("request", String.valueOf(++completed));
		}
		if (listener != null) listener.onComplete(values, null);
	}

	static class Builder<T extends Builder<T>> {
		private final Context context;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		Builder(Context context, String action, Bundle params) {
			this.context = context;
			this.action = action;
			this.params = params;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, params, listener);
		}
	}

	public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {
		/**
		 * The session is ignored here, while the SDK's builders use its access token.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			super(context, "feed", params);
		}
	}

	public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super(context, "apprequests", params);
		}
	}
}
