/*
 * Click listener bound at construction to one PurchaseActivity and one SkuDetails. Both fields are
 * public and final, so other code can read which product a button was created for.
 */
package app.copy.tools.core.purchase;

import android.view.View;

import com.android.billingclient.api.SkuDetails;

import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

public final class PurchaseButtonListener  implements View.OnClickListener
{
    public final PurchaseActivity activity;
    public final SkuDetails skuDetails;

    public PurchaseButtonListener(PurchaseActivity paramPurchaseActivity, SkuDetails paramSkuDetails)
    {

        this.activity = paramPurchaseActivity;
        this.skuDetails = paramSkuDetails;
    }

    public final void onClick(View paramView)
    {
        PurchaseActivity localActivity = this.activity;
       localActivity.getClass();
        throw null;
    }
}
