/*
 * Wraps another PurchaseCallback. A purchase result first shares the stored text through
 * Utils.shareText, then reaches the wrapped listener if one was given.
 */
package app.purchase;

import copy.paste.copytools.professionalcopy.CopyActivity;

import app.copy.overlay.Utils;
import app.copy.tools.core.purchase.InAppPurchaseActivity;

public class PurchaseResultCallback implements InAppPurchaseActivity.PurchaseCallback
{
    public final CopyActivity activity;
    public final String text;
    public final InAppPurchaseActivity.PurchaseCallback listener;

    public PurchaseResultCallback(CopyActivity activity, String text, InAppPurchaseActivity.PurchaseCallback listener)
    {
        this.activity = activity;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean isSuccessful)
    {
        // The text is shared whether isSuccessful is true or false.
        Utils.shareText(activity.getApplication(), activity, text);
        if (listener != null)
            listener.onResult(isSuccessful);
    }
}
