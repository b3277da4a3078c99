/*
 * Stand-in for the Facebook SDK 3 share dialog (sign-in isn't rebuilt): present() starts the
 * Facebook app's share activity with the link's fields, for a result.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;

public class FacebookDialog {
	public static final String ACTION_SHARE = "com.facebook.platform.PLATFORM_ACTIVITY";
	private static final int REQUEST_CODE = 64207;

	public static class PendingCall {
		public final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}
	}

	private final Activity activity;
	private final Intent intent;

	FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public PendingCall present() {
		activity.startActivityForResult(intent, REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private final Intent intent = new Intent(ACTION_SHARE);

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		private ShareDialogBuilder put(String key, String value) {
			intent.putExtra(key, value);
			return this;
		}

		public ShareDialogBuilder setLink(String link) { return put("link", link); }
		public ShareDialogBuilder setApplicationName(String name) { return put("applicationName", name); }
		public ShareDialogBuilder setDescription(String description) { return put("description", description); }
		public ShareDialogBuilder setName(String name) { return put("name", name); }
		public ShareDialogBuilder setCaption(String caption) { return put("caption", caption); }
		public ShareDialogBuilder setPlace(String place) { return put("place", place); }

		/**
		 * There is no check here that the Facebook app can show the dialog, while the SDK's
		 * build() throws FacebookException when it cannot make the intent.
		 */
		public FacebookDialog build() {
			return new FacebookDialog(activity, intent);
		}
	}
}
