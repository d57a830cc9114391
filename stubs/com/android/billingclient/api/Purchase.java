/*
 * Stand-in for Play Billing's Purchase (the billing service can't be had here): a purchase as
 * the store reports it, held as its JSON. Nothing on this machine creates one; only a store (in
 * the tests, a fake one) hands them in.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import e.a.a.a.g_2;

public class Purchase {
    /** The purchase's JSON (productId, purchaseToken, purchaseState, acknowledged, purchaseTime). */
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }

    public String getSku() {
        return c.optString("productId");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + c;
    }

    /** Result of a purchases query: the owned purchases and the store's answer. */
    public static class a {
        public final List<Purchase> a;
        public final g_2 b;

        public a(g_2 billingResult, List<Purchase> purchases) {
            this.b = billingResult;
            this.a = purchases;
        }
    }
}
