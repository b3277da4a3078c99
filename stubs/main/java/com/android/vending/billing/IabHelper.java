/*
 * Stand-in for Google Play in-app billing (billing isn't rebuilt). Set-up succeeds and it answers
 * unpaid: a purchase flow ends in a failure with no purchase, and the inventory holds nothing.
 * Only a test's own call (payForTest, ownForTest) makes a purchase paid or owned.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final Set<String> paid = new HashSet<String>();
	private static final List<Purchase> owned = new ArrayList<Purchase>();

	/** A test's own call: the next purchase of this product is paid. */
	public static void payForTest(String sku) {
		paid.add(sku);
	}

	/** A test's own call: the player owns a purchase of this product, not yet consumed. */
	public static void ownForTest(String sku, String developerPayload) {
		owned.add(new Purchase(sku, developerPayload));
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Calls back at once with success here, unlike the library's helper, which binds the billing
	 * service first and can fail.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void dispose() {
	}

	/** No purchase flow waits for an activity result here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * The listener is called before this returns, with no Play screen; the library's helper
	 * answers later, through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!paid.remove(sku)) {
			listener.onIabPurchaseFinished(new IabResult(1, "Not paid: " + sku), null);
			return;
		}
		Purchase purchase = new Purchase(sku, extraData);
		owned.add(purchase);
		listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean wasOwned = owned.remove(purchase);
		listener.onConsumeFinished(purchase, new IabResult(wasOwned ? 0 : 8, wasOwned ? "Consumed" : "Item not owned"));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory"), new Inventory(new ArrayList<Purchase>(owned)));
	}
}
