/* Part of the Google Play services sign-in stand-in (sign-in isn't rebuilt): the signed-in person. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class Plus {
	public static final Object API = "Plus.API";
	public static final Object SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	public static class People {
		/** The person the client is connected as, or null when it is not connected. */
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new Person(client.getConnectedId()) : null;
		}
	}

	public static class Account {
		/**
		 * This works while disconnected and then builds the name from null, while the library
		 * throws IllegalStateException for a client that is not connected.
		 */
		public String getAccountName(GoogleApiClient client) {
			return client.getConnectedId() + "@gmail.example";
		}
	}
}
