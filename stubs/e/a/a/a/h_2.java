/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * h_2 = PurchasesUpdatedListener.
 */
package e.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h_2 {
    void onPurchasesUpdated(g_2 billingResult, List<Purchase> purchases);
}
