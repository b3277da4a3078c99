/* Part of the in-app billing stand-in (billing isn't rebuilt): the outcome of a billing call. */
package com.android.vending.billing;

public class IabResult {
	private final int response;
	private final String message;

	/**
	 * Kept as given; the library's adds the response's description.
	 */
	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
