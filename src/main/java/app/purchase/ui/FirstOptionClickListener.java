/*
 * Click handler that starts the billing flow for the SkuDetails stored as the tag of the
 * activity's yearlyButton.
 */
package app.purchase.ui;

import android.util.Log;
import android.view.View;

import com.android.billingclient.api.SkuDetails;

import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

public class FirstOptionClickListener implements View.OnClickListener {
    public final PurchaseActivity activity;

    public FirstOptionClickListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SkuDetails skuDetails = (SkuDetails)activity.yearlyButton.getTag();
        // Until a SkuDetails is stored as the tag, getTag returns null and the click does nothing.
        if (skuDetails!=null) {
            Log.e("devpurches","calllc");
            activity.launchBillingFlow(activity, skuDetails);
        }
    }
}
