/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * f_2 = BillingFlowParams, built by its builder f_2.a from the SKU to buy.
 */
package e.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class f_2 {
    public final ArrayList<SkuDetails> b;

    f_2(ArrayList<SkuDetails> skuDetails) {
        this.b = skuDetails;
    }

    public static class a {
        public ArrayList<SkuDetails> a;

        public f_2 a() {
            return new f_2(a);
        }
    }
}
