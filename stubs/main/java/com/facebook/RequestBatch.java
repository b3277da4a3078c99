/*
 * Part of the Facebook SDK 3 stand-in (sign-in isn't rebuilt): requests run in turn, at once, with
 * their callbacks on the calling thread.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
	private final List<Request> requests = new ArrayList<Request>();

	public boolean add(Request request) {
		return requests.add(request);
	}

	/**
	 * Returns nothing here; the SDK's returns the responses.
	 */
	public void executeAndWait() {
		for (Request request : requests) {
			request.execute();
		}
	}
}
