/*
 * When the shimmy rotation started by RatingAnimEndListener ends, clears the controller's
 * animator, so selectRating then has no animator to end.
 */
package rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class StarAnimationListener extends AnimatorListenerAdapter
{
	public final RatingController.FinishAnimationListener owner;

	public StarAnimationListener(RatingController.FinishAnimationListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		super.onAnimationEnd(animation);

		owner.controller.animator = null;
	}
}
