/*
 * Stand-in for Google Play services' client (sign-in isn't rebuilt). connect() signs in the
 * stand-in's Google user, signedInId, and calls onConnected; with no user it fails with a
 * sign-in resolution.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	/** The Google id of the user signed in on this device, or null for none. */
	public static String signedInId = "100000000000000000001";

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListeners.add(listener);
			return this;
		}

		/**
		 * The API is ignored and build() needs none, while the library's build() throws
		 * IllegalStateException unless addApi() was called.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(Object scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
	private String connectedId = null;

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	/** The id of the user this client is connected as, or null. */
	public String getConnectedId() {
		return connectedId;
	}

	/**
	 * Callbacks run inside connect() here, while the library connects in the background and calls
	 * them later.
	 */
	public void connect() {
		if (signedInId == null) {
			PendingIntent signIn = PendingIntent.getActivity(context, 0,
					new Intent("com.google.android.gms.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE);
			for (OnConnectionFailedListener listener : failedListeners) {
				listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
			}
			return;
		}
		connectedId = signedInId;
		for (ConnectionCallbacks callback : callbacks) {
			callback.onConnected(null);
		}
	}

	public void disconnect() {
		connectedId = null;
	}

	public boolean isConnected() {
		return connectedId != null;
	}

	/** connect() finishes at once, so the client is never caught connecting. */
	public boolean isConnecting() {
		return false;
	}
}
