package com.calrelix.purchase.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it, in its signed JSON form.
 */
public class Purchase {
	private final String sku;
	private final String token;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		// productId is required: without it a JSONException is thrown.
		sku = json.getString("productId");
		// Takes "token", then "purchaseToken", and is an empty string when both are missing.
		token = json.optString("token", json.optString("purchaseToken"));
	}

	public String getSku() {
		return sku;
	}

	String getToken() {
		return token;
	}
}
