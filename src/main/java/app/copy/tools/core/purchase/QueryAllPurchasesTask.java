/*
 * Refreshes the manager's purchases by querying the "inapp" type and, when subscriptions are
 * supported, the "subs" type, then merges the second list into the first result. When the in-app
 * result code is 0, it clears the shared list and passes the merged list to onPurchasesUpdatedd,
 * which refills the list and calls the PurchaseCallback. Otherwise it only logs.
 */
package app.copy.tools.core.purchase;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import e.a.a.a.g_2;
import support.shared.text.outline.StringBuilderFactory;

import java.util.List;

public class QueryAllPurchasesTask
        implements Runnable
{

    public final BillingManager manager;

    public QueryAllPurchasesTask(BillingManager paramBillingManager) {
        this.manager = paramBillingManager;
    }




    public void run()
    {

        String localObject;

        // A null client only logs a warning, and no callback is made.
        if (  manager.billingClient == null) {
            localObject = "Billing Client is not properly initialized." ;
            Log.w("BillingManager", (String)localObject);
        }
        else
        {

            long l = System.currentTimeMillis();
            // The in-app query is timed and the elapsed milliseconds are logged; its result code
            // is only checked after the subscription step.
            Purchase.a   inAppResult =manager.billingClient.d("inapp");
            Log.i("BillingManager", StringBuilderFactory.newBuilder("Querying purchases elapsed time: ").append(System.currentTimeMillis() - l).append("ms").toString());
            Log.e("BillingManager_", String.valueOf(!manager.areSubscriptionsSupported2()));
            Log.e("BillingManager_", String.valueOf(inAppResult));
            if (manager.areSubscriptionsSupported2()) {

                Purchase.a subsResult  =manager.billingClient.d("subs");
                g_2 subsBillingResult = (( Purchase.a)subsResult).b;
                int   i = subsBillingResult.a;
                // Subscriptions are appended only when their code is 0 and both lists exist. For
                // example, 2 in-app entries plus 1 subscription entry give 3 entries.
                if (i == 0)
                {
                    // Subscriptions are merged into the in-app purchase list
                    List localList = (( Purchase.a)subsResult).a;
                    if (localList != null)
                    {
                        if (inAppResult.a != null) {
                            inAppResult.a.addAll(localList);
                        }
                    }
                }
                else
                {
                    Log.e("BillingManager", "Got an error response trying to query subscription purchases");
                }
            } else {

                g_2 inAppBillingResult  = (( Purchase.a)inAppResult).b;
                int j = inAppBillingResult.a;
                 // This branch only logs; the in-app code is checked again below to decide whether
                 // to continue.
                 if (j == 0) {
                      Log.i("BillingManager", "Skipped subscription purchases query since they are not supported");
                 } else {
                      Log.w("BillingManager", StringBuilderFactory.newBuilder("queryPurchases() got an error response code: ").append(inAppBillingResult.a).toString());
                 }

            }
            BillingManager   localBillingManager = manager     ;
            if (localBillingManager.billingClient != null)
            {
                int i = (( Purchase.a)inAppResult).b.a;
                localBillingManager = manager;
                // If the in-app code is not 0, the run ends with a warning even when the
                // subscription query succeeded and was merged.
                if (i == 0)
                {
                    Log.d("BillingManager", "Query inventory was successful.");

                    // Clearing first matters because onPurchasesUpdatedd only appends to
                    // purchases; without it, each refresh would repeat earlier entries.
                    localBillingManager.purchases.clear();
                    localBillingManager.onPurchasesUpdatedd(inAppResult.b, (( Purchase.a)inAppResult).a);


                    return;
                }
            }
            localObject = new StringBuilder().append("Billing client was null or result code (").append((( Purchase.a)inAppResult).b.a).append(") was bad - quitting").toString();
            Log.w("BillingManager", (String)localObject);
        }
    }

}
