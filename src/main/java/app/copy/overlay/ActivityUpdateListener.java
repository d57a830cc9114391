/*
 * Forwards a purchase result to the activity by dismissing its overlay with the resultOK flag and
 * a null second argument, and does nothing else.
 */
package app.copy.overlay;

import copy.paste.copytools.professionalcopy.CopyActivity;

import app.copy.tools.core.purchase.InAppPurchaseActivity;

public class ActivityUpdateListener implements InAppPurchaseActivity.PurchaseCallback {
    public final CopyActivity activity;

    public ActivityUpdateListener(CopyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean resultOK) {
        activity.dismissOverlay(resultOK, null);
    }
}
