/*
 * Posts a ShowLoadingRunnable to the activity's handler, then makes two lookups on the billing
 * manager's client. The first asks for lifetime_subscription with type "inapp"; the second asks
 * for monthly_subscription and yearly_subscription with type "subs". Each request gets its own
 * SkuDetailsResponseListener from the activity. The client is dereferenced directly, so it must
 * exist before run is called.
 */
package app.purchase.ui;

import android.util.Log;

import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

import e.a.a.a.i_2;

import java.util.ArrayList;
import java.util.List;

public class BillingQueryRunnable implements Runnable
{
    public final PurchaseActivity activity;

    public BillingQueryRunnable(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.handler.post(activity.new ShowLoadingRunnable());

        if (activity.billingManager.billingClient == null && !activity.billingManager.isSetupDone)
            Log.e("devpurches", "calllaaa1");
        Log.e("devpurches", "calllaaa2");
        List<String> skuInApp = new ArrayList<>();
        skuInApp.add("lifetime_subscription");
        // A copy is passed because skuInApp is cleared and refilled for the second request
        // afterwards.
        final List<String> skuListCopy1 = new ArrayList<>(skuInApp);
        i_2 inAppParams = new i_2();
        inAppParams.a = "inapp";
        inAppParams.b = skuListCopy1;
        activity.billingManager.billingClient.e(inAppParams, activity.new SkuDetailsResponseListener());

        //Querying details of subscription
        skuInApp.clear();
        skuInApp.add("monthly_subscription");
        skuInApp.add("yearly_subscription");
        final List<String> skuListCopy2 = new ArrayList<>(skuInApp);
        i_2 subsParams = new i_2();
        subsParams.a = "subs";
        subsParams.b = skuListCopy2;
        activity.billingManager.billingClient.e(subsParams, activity.new SkuDetailsResponseListener());
    }
}
