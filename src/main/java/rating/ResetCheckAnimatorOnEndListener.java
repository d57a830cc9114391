/*
 * Animator end listener that clears the star view's checkAnimator reference once the animation
 * finishes, so the view no longer holds the finished animator.
 */
package rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.rateus.view.StarCheckView;

public class ResetCheckAnimatorOnEndListener extends AnimatorListenerAdapter
{
	public final StarCheckView view;

	public ResetCheckAnimatorOnEndListener(StarCheckView view)
	{
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		super.onAnimationEnd(animation);

		view.checkAnimator = null;
	}
}
