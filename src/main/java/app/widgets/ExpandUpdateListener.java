/*
 * Drives the expand animation of an ExpandableCardView: on each frame it sets the description
 * panel's height to the animator's current int value and turns the toggle icon toward 90 degrees.
 */
package app.widgets;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ExpandableCardView card;

    public ExpandUpdateListener(ExpandableCardView card) {
        this.card = card;
    } // construct

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int)animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = card.descriptionPanel.getLayoutParams();
        layoutParams.height = animatedValue;
        card.descriptionPanel.setLayoutParams(layoutParams);
        // Fraction 0 gives 0 degrees and 1 gives 90, the same rest rotation StateRunnable applies
        // to a card that is already expanded.
        card.toggleIcon.setRotation(animation.getAnimatedFraction() * 90f);
    } // onAnimationUpdate

}
