/*
 * Click listener that pairs a PurchaseActivity with the SkuDetails of one product. Both are fixed
 * at construction in public final fields that other code can read.
 */
package app.copy.tools.core.purchase;

import android.view.View;

import com.android.billingclient.api.SkuDetails;

import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

public  final class PurchaseClickListener   implements View.OnClickListener
{
    public final PurchaseActivity activity;
    public final SkuDetails skuDetails;

    public PurchaseClickListener(PurchaseActivity paramPurchaseActivity, SkuDetails paramSkuDetails)
    {

        this.activity = paramPurchaseActivity;
        this.skuDetails = paramSkuDetails;
    }

    public final void onClick( View view)
    {
        PurchaseActivity localActivity = this.activity;
        localActivity.getClass();
        throw null;
    }
}
