package rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.rateus.view.StarCheckView;

/**
 * On ripple end, may start a 2-second shimmy on the end listener's star.
 */
public class RatingAnimEndListener extends AnimatorListenerAdapter
{
	public final StarCheckView view;

	public RatingAnimEndListener(StarCheckView view)
	{
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		super.onAnimationEnd(animation);

		// when the ripple animation ends, let the end listener's controller
		// start the shimmy if it was requested and no selection interrupted it
		if (view.animationEndListener != null)
		{
			// The cast assumes every end listener set on the view is a FinishAnimationListener.
			RatingController.FinishAnimationListener listener = ((RatingController.FinishAnimationListener)view.animationEndListener);

			if (listener.animated && !listener.controller.selectionMade)
			{
				// All stars are unchecked before the shimmy starts.
				listener.controller.uncheckAll();

				/* start a shimmy animation when ripple ends */
				listener.controller.animator = ObjectAnimator.ofFloat(listener.view, "rotation", 20, -20, 20, -20, 0);
				listener.controller.animator.setDuration(2000);
				listener.controller.animator.addListener(new StarAnimationListener(listener));
				listener.controller.animator.start();
			}
		}

		// Cleared in every case, whether or not a shimmy started.
		view.rippleAnimator = null;
	}
}
