/*
 * Part of the in-app billing stand-in (billing isn't rebuilt): a purchase that only a test's own
 * call made. It is not signed, as no store signs it here.
 */
package com.android.vending.billing;

public class Purchase {
	private static int orders = 0;
	private final String orderId;
	private final String developerPayload;
	private final String originalJson;

	Purchase(String sku, String developerPayload) {
		this.orderId = "order-" + (++orders);
		this.developerPayload = developerPayload;
		this.originalJson = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku
				+ "\",\"developerPayload\":\"" + developerPayload + "\"}";
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	/**
	 * Always empty here; the store's purchase returns its signature.
	 */
	public String getSignature() {
		return "";
	}

	public String getOriginalJson() {
		return originalJson;
	}

	@Override
	public String toString() {
		return "Purchase:" + originalJson;
	}
}
