/* Part of the Facebook SDK 3 stand-in (sign-in isn't rebuilt): a graph request's answer. */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	/** The answer's fields, or null when the request failed. */
	public GraphObject getGraphObject() {
		return graphObject;
	}
}
