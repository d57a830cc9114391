/*
 * Sits in front of another SKU details listener. When subscriptions are unsupported it forwards
 * the response unchanged; otherwise it prepares a second lookup for the two subscription ids
 * through the activity's BillingManager. The lookup task carries an AccumulatingSkuListener over a
 * copy of the first results, and it runs at once or after startConnection depending on
 * isSetupDone.
 */
package app.copy.tools.core.purchase;

import android.util.Log;

import e.a.a.a.g_2;
import e.a.a.a.j_2;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseQueryListener implements j_2
{
    public final InAppPurchaseActivity activity;
    public final j_2   listener;

    public PurchaseQueryListener(InAppPurchaseActivity paramInAppPurchaseActivity, j_2 paramSkuDetailsResponseListener   )
    {

        this.activity = paramInAppPurchaseActivity;
        this.listener = paramSkuDetailsResponseListener;
    }

    public final void onSkuDetailsResponse(g_2 paramBillingResult, List paramList)
    {

        InAppPurchaseActivity localInAppPurchaseActivity = this.activity;


        j_2  localSkuDetailsResponseListener = this.listener;


        if (!(localInAppPurchaseActivity.billingManager.areSubscriptionsSupported2()))
        {
            localSkuDetailsResponseListener.onSkuDetailsResponse(paramBillingResult, paramList);
            return;
        }

        // The first batch is copied so that later appends never change the caller's list; a null
        // batch starts the copy empty.
        ArrayList localArrayList = new ArrayList();
        if (paramList != null) {
            localArrayList.addAll(paramList);
        }
        paramList = new ArrayList();
        paramList.add("monthly_subscription");
        paramList.add("yearly_subscription");


        BillingManager localBillingManager = localInAppPurchaseActivity.billingManager;

        // The first response's billing result is captured here, so it is the result the
        // accumulating listener forwards.
        PurchaseQueryTask   localQueryTask = new PurchaseQueryTask  (localBillingManager, paramList, "subs", new AccumulatingSkuListener(localArrayList, localSkuDetailsResponseListener, paramBillingResult));


        Object localObject = localBillingManager;
        if (((BillingManager)localObject).isSetupDone)
        {
            localQueryTask .run();
            return;
        }
        Log.d("BillingManager", "done3");
         localBillingManager.startConnection(localQueryTask);
    }





}
