/*
 * Update listener for the int animator that PurchaseHideListener starts; each frame reads the
 * animated value as an Integer, the type ValueAnimator.ofInt yields, and it keeps the activity it
 * was built with.
 */
package app.copy.tools.core.purchase;

import android.animation.ValueAnimator;

import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

public class PurchaseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PurchaseActivity purchaseActivity;

    public PurchaseUpdateListener(PurchaseActivity purchaseActivity) {
        this.purchaseActivity = purchaseActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ((Integer) valueAnimator.getAnimatedValue()).intValue();
        // Every update ends in a NullPointerException
        throw null;
    }
}
