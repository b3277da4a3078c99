/*
 * Stand-in for a Facebook SDK 3 graph request (sign-in isn't rebuilt). Only "me" is answered:
 * the signed-in user's id and name, while the session is open; anything else fails.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, Object httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	/**
	 * Runs at once with no network, answering "me" from Session's fields instead of the graph API.
	 */
	void execute() {
		GraphObject answer = null;
		if ("me".equals(graphPath) && session != null && session.isOpened()) {
			Map<String, Object> me = new HashMap<String, Object>();
			me.put("id", Session.signedInId);
			me.put("name", Session.signedInName);
			answer = new GraphObject(me);
		}
		if (callback != null) callback.onCompleted(new Response(answer));
	}
}
