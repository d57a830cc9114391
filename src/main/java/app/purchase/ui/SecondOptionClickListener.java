/*
 * Click handler that starts the billing flow for the SkuDetails stored as the tag of the
 * activity's monthlyButton.
 */
package app.purchase.ui;

import android.util.Log;
import android.view.View;

import com.android.billingclient.api.SkuDetails;

import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

public class SecondOptionClickListener implements View.OnClickListener {
    public final PurchaseActivity activity;

    public SecondOptionClickListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SkuDetails skuDetails = (SkuDetails)activity.monthlyButton.getTag();
        // Until a SkuDetails is stored as the tag, getTag returns null and the click has no
        // effect.
        if (skuDetails!=null) {
            Log.e("devpurches","callld");
            activity.launchBillingFlow(activity, skuDetails);
        }
    }
}
