/*
 * Clears the star view's shrinkAnimator field when the shrink animation ends, leaving null to mark
 * that no shrink animator is held.
 */
package rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.rateus.view.StarCheckView;

public class ResetShrinkAnimatorOnEndListener extends AnimatorListenerAdapter
{
	public final StarCheckView view;

	public ResetShrinkAnimatorOnEndListener(StarCheckView view)
	{
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		super.onAnimationEnd(animation);

		view.shrinkAnimator = null;
	}
}
