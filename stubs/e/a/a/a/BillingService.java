/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * BillingService = the interface of the Play Store's billing service that the client binds to
 * (the action com.android.vending.billing.InAppBillingService.BIND in package com.android.vending).
 * Nothing on this machine provides that service, so the client's setup answers
 * BILLING_UNAVAILABLE; only a test can bind a store of its own. Each call returns the store's
 * response code (0 = OK) and fills the given list.
 */
package e.a.a.a;

import android.app.Activity;
import android.os.IInterface;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface BillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.InAppBillingService";

    /** Whether items of the type ("inapp" or "subs") can be bought. */
    int isBillingSupported(String type);

    /** Describes the SKUs of the type that the store sells. */
    int getSkuDetails(String type, List<String> skus, List<SkuDetails> details);

    /** Runs the store's purchase screen for the SKU; what was bought goes to purchases. */
    int buy(Activity activity, SkuDetails skuDetails, List<Purchase> purchases);

    /** The user's owned purchases of the type. */
    int getPurchases(String type, List<Purchase> purchases);

    int acknowledgePurchase(String purchaseToken);
}
