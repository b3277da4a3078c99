/* Part of the Facebook SDK 3 stand-in (sign-in isn't rebuilt): a session's state. */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK has seven states, including OPENING.
	 */
	CREATED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
