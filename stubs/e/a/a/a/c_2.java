/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * c_2 = BillingClient: the calls the app makes on its client.
 */
package e.a.a.a;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

public abstract class c_2 {
    /** acknowledgePurchase */
    public abstract void a(a params, b listener);

    /** isReady */
    public abstract boolean b();

    /** launchBillingFlow */
    public abstract g_2 c(Activity activity, f_2 params);

    /** queryPurchases */
    public abstract Purchase.a d(String skuType);

    /** querySkuDetailsAsync */
    public abstract void e(i_2 params, j_2 listener);
}
