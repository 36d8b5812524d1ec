package com.calrelix.purchase.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases the player owns, by product.
 */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		// Keyed by sku, so a second purchase of the same sku replaces the first.
		purchases.put(purchase.getSku(), purchase);
	}
}
