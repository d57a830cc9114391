/*
 * Base activity that keeps the ad-removed flag in step with the user's in-app purchases. onCreate
 * restores the flag from default shared preferences and creates a BillingManager with this
 * activity as its callback. launchPurchase, initPurchases and onResume all go through that
 * manager, and launchPurchase and onResume connect first when setup is not done. onPurchasesReady
 * records SKUs, stores the flag and logs new subscriptions, onDestroy ends the billing connection,
 * and subclasses react through updateAdRemoved.
 */
package app.copy.tools.core.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.internal.play_billing.zza;

import copy.paste.copytools.professionalcopy.MainApplication;
import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

import e.a.a.a.d_2;
import e.a.a.a.r;
import support.shared.text.outline.StringBuilderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.copy.overlay.RemoteConfigActivity;
import app.copy.overlay.Utils;

public abstract class InAppPurchaseActivity extends RemoteConfigActivity implements BillingManager.PurchaseCallback {
    public static final int NO_FLAG = 0;
    /**
     * Assigned in onCreate, so it is null before then; onDestroy and onResume check for that.
     */
    public BillingManager billingManager;
    /**
     * Never cleared here, so each onPurchasesReady call appends again and a SKU can appear more
     * than once.
     */
    public List<String> purchasedSkus;
    public boolean adRemoved = false;
    /**
     * Zero means no purchase is pending; launchPurchase sets it and onPurchasesReady resets it.
     */
    public long purchaseRequestTime = 0;

    public interface AdStateCallback {
        void onAdStateChanged(boolean z);
    }

    public interface PurchaseCallback {
        void onResult(boolean z);
    }

    public void launchPurchase(SkuDetails skuDetails) {
        // Marks when this purchase was requested, so onPurchasesReady only logs purchases made
        // after it.
        this.purchaseRequestTime = StringBuilderFactory.currentTimeMillis();
        BillingManager billingManager = this.billingManager;
        LaunchPurchaseFlowTask purchaseFlow = new LaunchPurchaseFlowTask(billingManager, skuDetails);
        Log.d("BillingManager", StringBuilderFactory.newBuilder("done4").append(String.valueOf(skuDetails)).toString());
        // A ready client runs the flow at once; otherwise startConnection gets the task to run
        // after connecting.
        if (billingManager.isSetupDone) {
            purchaseFlow.run();
        } else {
            Log.d("BillingManager", "done4");
            billingManager.startConnection(purchaseFlow);
        }
    }

    @Override
    public void onPurchasesReady(List<Purchase> list) {
        Log.e("BillingManager", "done2yes3");
        String[] subscriptionSkus = {"lifetime_subscription", "monthly_subscription", "yearly_subscription"};
        for (Purchase purchase : list) {
            Log.e("BillingManager", "listcontainsku1");
            if (!ArrayUtils.contains(subscriptionSkus, purchase.getSku())) {
                String sku = purchase.getSku();
                if (sku != null) {
                    sku.startsWith("lifetime_");
                }
            }
            // Any purchase in the list sets the flag and stores it with apply(), which writes in
            // the background; an empty list leaves both unchanged.
            this.adRemoved = true;
            PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).edit().putBoolean("adRemoved", true).apply();
            this.purchasedSkus.add(purchase.getSku());
            long j = this.purchaseRequestTime;
            // Logs only purchases newer than the pending request: with a request at 1000 ms, a
            // purchase time of 1500 logs the event, 900 does not, and nothing logs when no request
            // is pending.
            if (j > 0 && purchase.c.optLong("purchaseTime") > j) {
                Utils.logEvent(getApplication(), "SUBSCRIBE", purchase.getSku());
            }
        }
        // Cleared so a later query, such as the one from onResume, does not log the same purchases
        // again.
        this.purchaseRequestTime = 0L;
        // Runs even for an empty list, so the subclass hears the current flag after every query.
        updateAdRemoved(this.adRemoved);
    }

    /**
     * Connects to the store, then queries the owned purchases.
     */
    public void initPurchases() {
        this.billingManager.new InventorySetupTask().run();
    }

    public void openPurchaseScreen() {
        startActivity(new Intent(this, PurchaseActivity.class));
    }

    public abstract void updateAdRemoved(boolean z);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.purchasedSkus = new ArrayList(NO_FLAG);
        // This activity is both arguments, as context and, through the implemented interface, as
        // the purchase callback.
        this.billingManager = new BillingManager(this, this);
        this.adRemoved = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).getBoolean("adRemoved", false);
        // The subclass gets the stored value at once, false when the key was never written.
        updateAdRemoved(PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).getBoolean("adRemoved", false));
    }

    @Override
    public void onDestroy() {
        Log.d("PROFESSIONAL_COPY", "Destroying helper.");
        BillingManager billingManager = this.billingManager;
        if (billingManager != null) {
            Log.d("BillingManager", "Destroying the manager.");
            // Ends the billing client's connection
            d_2 billingClient = (d_2) billingManager.billingClient;
            // Any exception here is caught and logged, so super.onDestroy still runs.
            try {
                billingClient.d.a();
                r connection = billingClient.h;
                if (connection != null) {
                    synchronized (connection.a) {
                        connection.c = null;
                        connection.b = true;
                    }
                }
                if (billingClient.h != null && billingClient.g != null) {
                    zza.zza("BillingClient", "Unbinding from service.");
                    billingClient.f.unbindService(billingClient.h);
                    billingClient.h = null;
                }
                billingClient.g = null;
                ExecutorService executor = billingClient.t;
                if (executor != null) {
                    executor.shutdownNow();
                    billingClient.t = null;
                }
            } catch (Exception e) {
                String message = String.valueOf(e);
                // 48 is the length of the fixed prefix below, so the builder is sized exactly for
                // the whole message.
                int i = message.length() + 48;
                zza.zzb("BillingClient",
                        new StringBuilder(i).append("There was an exception while ending connection: ").append(message)
                        .toString());
            } finally {
                billingClient.a_4 = 3;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        BillingManager billingManager = this.billingManager;
        // Re-queries only when the last response code was 0, the Play Billing OK code.
        if (billingManager != null && billingManager.lastResponseCode == 0) {
            QueryAllPurchasesTask queryPurchases = new QueryAllPurchasesTask(billingManager);
            if (billingManager.isSetupDone) {
                queryPurchases.run();
            } else {
                Log.d("BillingManager", "done5");
                billingManager.startConnection(queryPurchases);
            }
        }
    }
}
