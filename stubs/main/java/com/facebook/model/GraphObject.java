/* Part of the Facebook SDK 3 stand-in (sign-in isn't rebuilt): a graph API answer's fields. */
package com.facebook.model;

import java.util.Map;

/**
 * A map-backed class here, unlike the SDK's GraphObject interface.
 */
public class GraphObject {
	private final Map<String, Object> properties;

	public GraphObject(Map<String, Object> properties) {
		this.properties = properties;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
