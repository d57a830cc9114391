/*
 * Runnable that wraps one SkuDetails in a single-element list inside an f_2 params object and
 * passes it, together with the manager's activity, to billingClient.c. The log reports whether a
 * SkuDetails is present; a null one is still added to the list.
 */
package app.copy.tools.core.purchase;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import e.a.a.a.f_2;

import java.util.ArrayList;

public  class LaunchPurchaseFlowTask implements Runnable
{
    public final BillingManager manager;
    public final SkuDetails  skuDetails  ;

    public LaunchPurchaseFlowTask(BillingManager paramBillingManager, SkuDetails paramSkuDetails)
    {

        this.manager = paramBillingManager;
        this.skuDetails = paramSkuDetails;
    }

    public void run()
    {
        Log.d("BillingManager", "Launching in-app purchase flow. Replace old SKU? " + (this.skuDetails != null));
        Log.d("BillingManager", "done");

        f_2.a   localFlowParams = new f_2.a();
        SkuDetails localSkuDetails = this.skuDetails;
        ArrayList<SkuDetails> localList = new ArrayList<>();
        localList.add(localSkuDetails);
        localFlowParams.a = localList;

        BillingManager localManager = this.manager;
        localManager.billingClient.c(localManager.activity, localFlowParams.a());
    }
}
