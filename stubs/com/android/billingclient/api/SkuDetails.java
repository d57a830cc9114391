/*
 * Stand-in for Play Billing's SkuDetails (the billing service can't be had here): a product as
 * the store describes it, held as its JSON. Only a store (in the tests, a fake one) hands them in.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
