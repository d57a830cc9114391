/*
 * Drives the collapse animation of an ExpandableCardView: on each frame it sets the description
 * panel's height to the animator's current int value and turns the toggle icon back toward zero
 * degrees.
 */
package app.widgets;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ExpandableCardView card;

    public CollapseUpdateListener(ExpandableCardView card) {
        this.card = card;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = card.descriptionPanel.getLayoutParams();
        layoutParams.height = animatedValue;
        card.descriptionPanel.setLayoutParams(layoutParams);
        // The rotation runs opposite to the fraction, so 0.5 gives 45 degrees and the end of the
        // animation leaves the icon at 0.
        card.toggleIcon.setRotation(90f - animation.getAnimatedFraction() * 90f);
    } // onAnimationUpdate

}
