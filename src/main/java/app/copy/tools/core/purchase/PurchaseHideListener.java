/*
 * When a hide animation ends, hides the given view and starts the next step: an int animator from
 * 0 up to 150 dp in pixels over 300 ms, with PurchaseUpdateListener and PurchaseAnimatorListener
 * for the same activity.
 */
package app.copy.tools.core.purchase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

import app.copy.overlay.Utils;

public class PurchaseHideListener extends AnimatorListenerAdapter {
    public final PurchaseActivity activity;
    public final View view;

    public PurchaseHideListener(PurchaseActivity purchaseActivity, View view) {
        this.activity = purchaseActivity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // 4 is View.INVISIBLE, so the view keeps its layout space.
        this.view.setVisibility(4);
        PurchaseActivity purchaseActivity = this.activity;
        ValueAnimator ofInt = ValueAnimator.ofInt(0, Utils.dpToPx(purchaseActivity, 150));
        ofInt.addUpdateListener(new PurchaseUpdateListener(purchaseActivity));
        ofInt.addListener(new PurchaseAnimatorListener(purchaseActivity));
        ofInt.setDuration(300L);
        ofInt.start();
    }
}
