/* Part of the Google Play services sign-in stand-in (sign-in isn't rebuilt): a Google user. */
package com.google.android.gms.plus.model.people;

public class Person {
	private final String id;

	public Person(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return "Player " + id;
	}

	/**
	 * This returns a fixed empty string, while the library gives the profile's value.
	 */
	public String getCurrentLocation() {
		return "";
	}

	public String getUrl() {
		return "";
	}

	public Image getImage() {
		return new Image();
	}

	public static class Image {
		public String getUrl() {
			return "";
		}
	}
}
