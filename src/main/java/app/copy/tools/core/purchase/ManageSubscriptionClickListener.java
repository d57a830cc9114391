/*
 * Click listener that opens a Play Store account page through an ACTION_VIEW intent, choosing the
 * page from the billing type of its stored product id.
 */
package app.copy.tools.core.purchase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

import app.copy.overlay.Utils;

public class ManageSubscriptionClickListener
        implements View.OnClickListener
{
    public final PurchaseActivity activity;
    public final String sku;

    public ManageSubscriptionClickListener(PurchaseActivity paramPurchaseActivity, String paramString)
    {

        this.activity = paramPurchaseActivity;
        this.sku = paramString;
    }

    // Opens the Play Store page for managing the order or subscription
    public void onClick(View paramView)
    {
        Activity localActivity = this.activity;
        String str = this.sku;
        localActivity.getClass();

        String url;

        // Only "monthly_subscription" and "yearly_subscription" are typed "subs" and get the
        // subscriptions page with sku and package parameters. Every other id, null included, opens
        // the order history.
        if ("inapp".equals(Utils.getSkuType(str))) {
            url = "https://play.google.com/store/account/orderhistory";
        }
        else if (str == null) {
            url = "https://play.google.com/store/account/subscriptions";
        } else {
            // For example, "yearly_subscription" in package p yields
            // subscriptions?sku=yearly_subscription&package=p.
            url = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", new Object[] { str, localActivity.getApplicationContext().getPackageName() });
        }
        Intent localIntent = new Intent("android.intent.action.VIEW").setData(Uri.parse(url));
        localActivity.startActivity(localIntent);
    }
}
