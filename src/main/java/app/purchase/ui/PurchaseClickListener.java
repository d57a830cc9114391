/*
 * Click handler that starts the billing flow for the SkuDetails stored as the tag of the
 * activity's lifetimeButton.
 */
package app.purchase.ui;

import android.view.View;

import com.android.billingclient.api.SkuDetails;

import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

public class PurchaseClickListener implements View.OnClickListener {
    public final PurchaseActivity activity;

    public PurchaseClickListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SkuDetails skuDetails = (SkuDetails)activity.lifetimeButton.getTag();
        // A click before a SkuDetails tag is set is ignored.
        if (skuDetails!=null)
            activity.launchBillingFlow(activity, skuDetails);
    }
}
