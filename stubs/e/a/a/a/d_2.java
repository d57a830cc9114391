/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * d_2 = the client implementation. Its connection is made by the app's own inlined code
 * (BillingManager.startConnection, InAppPurchaseActivity.onDestroy); r binds the store's
 * BillingService. Until that is bound every call answers SERVICE_DISCONNECTED; answers of a
 * bound store reach the listeners on the main thread.
 */
package e.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class d_2 extends c_2 {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a_4;
    /** Library version handed to the store on binding. */
    public final String b;
    public final w d;
    public final Context f;
    /** The bound store service, null while not connected. */
    public BillingService g;
    public r h;
    /** Whether the store sells subscriptions. */
    public boolean i;
    public ExecutorService t;
    private final h_2 listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public d_2(String libraryVersion, Context context, h_2 listener) {
        this.b = libraryVersion;
        this.f = context.getApplicationContext();
        this.d = new w(this.f);
        this.listener = listener;
    }

    @Override
    public void a(a params, final b ackListener) {
        if (!b()) {
            ackListener.onAcknowledgePurchaseResponse(s.l);
            return;
        }
        final g_2 result = new g_2(g.acknowledgePurchase(params.a));
        mainHandler.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    @Override
    public boolean b() {
        return a_4 == 2 && g != null && h != null;
    }

    @Override
    public g_2 c(Activity activity, f_2 params) {
        if (!b()) {
            listener.onPurchasesUpdated(s.l, null);
            return s.l;
        }
        final List<Purchase> purchases = new ArrayList<>();
        final g_2 result = new g_2(g.buy(activity, params.b.get(0), purchases));
        mainHandler.post(() -> listener.onPurchasesUpdated(result, purchases));
        return s.k;
    }

    @Override
    public Purchase.a d(String skuType) {
        if (!b()) {
            return new Purchase.a(s.l, null);
        }
        List<Purchase> purchases = new ArrayList<>();
        return new Purchase.a(new g_2(g.getPurchases(skuType, purchases)), purchases);
    }

    @Override
    public void e(i_2 params, final j_2 skuListener) {
        if (!b()) {
            skuListener.onSkuDetailsResponse(s.l, null);
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        final g_2 result = new g_2(g.getSkuDetails(params.a, params.b, details));
        mainHandler.post(() -> skuListener.onSkuDetailsResponse(result, details));
    }
}
