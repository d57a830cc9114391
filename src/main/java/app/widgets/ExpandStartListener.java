/*
 * When the expand animation starts, makes the card's description panel visible so that the height
 * ExpandUpdateListener grows is shown even after StateRunnable set it GONE.
 */
package app.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ExpandStartListener extends AnimatorListenerAdapter {

    public final ExpandableCardView card;

    public ExpandStartListener(ExpandableCardView card) {
        this.card = card;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        card.descriptionPanel.setVisibility(View.VISIBLE);
    }

}
