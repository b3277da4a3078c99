/* Part of the in-app billing stand-in (billing isn't rebuilt): the purchases a query found owned. */
package com.android.vending.billing;

import java.util.List;

public class Inventory {
	private final List<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = purchases;
	}

	public List<Purchase> getAllPurchases() {
		return purchases;
	}
}
