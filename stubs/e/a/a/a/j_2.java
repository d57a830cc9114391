/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * j_2 = SkuDetailsResponseListener.
 */
package e.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface j_2 {
    void onSkuDetailsResponse(g_2 billingResult, List<SkuDetails> skuDetails);
}
