/*
 * Listener that PurchaseHideListener attaches to its animator running from 0 to 150 dp, keeping
 * the PurchaseActivity it was built with.
 */
package app.copy.tools.core.purchase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

public class PurchaseAnimatorListener extends AnimatorListenerAdapter {
    public final PurchaseActivity purchaseActivity;

    public PurchaseAnimatorListener(PurchaseActivity purchaseActivity) {
        this.purchaseActivity = purchaseActivity;
    }

    // Both callbacks end in a NullPointerException
    @Override
    public void onAnimationEnd(Animator animator) {
        throw null;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        throw null;
    }
}
