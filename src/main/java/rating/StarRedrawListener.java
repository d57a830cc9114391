/*
 * On every animation frame, invalidates the star view so that it redraws while the animation runs.
 */
package rating;

import android.animation.ValueAnimator;

import com.rateus.view.StarCheckView;

public class StarRedrawListener implements ValueAnimator.AnimatorUpdateListener
{
	public final StarCheckView view;

	public StarRedrawListener(StarCheckView chkView)
	{
		view = chkView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator)
	{
		// trigger onDraw
		view.invalidate();
	}
}
