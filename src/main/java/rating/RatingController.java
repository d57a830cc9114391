package rating;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import com.rateus.view.StarCheckView;

import java.util.List;

/**
 * Checks stars one at a time through handler messages, then hands off to the end listener.
 */
public class RatingController
{
	public List<StarCheckView> stars;

	public RatingController(List<StarCheckView> stars)
	{
		this.stars = stars;
	}

	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Only what == 1 is a star step; selectRating removes these to stop a running
			// sequence.
			if ( msg.what == 1 )
				animateStars(msg.arg1, msg.arg2, (Boolean)msg.obj);
		}
	};

	/**
	 * Checks the star at fromIndex, then schedules fromIndex + 1 after 160 ms until toIndex is
	 * passed or the list runs out.
	 */
	public void animateStars(int fromIndex, int toIndex, boolean alsoAnimateRipple)
	{
		// validate bounds and fromIndex/toIndex
		if (fromIndex > toIndex || stars == null || stars.size() <= fromIndex || fromIndex < 0)
		{
			finishAnimation(alsoAnimateRipple);

			return;
		}

		StarCheckView star = stars.get(fromIndex);
		if (star == null)
		{
			finishAnimation(alsoAnimateRipple);

			return;
		}

		// animate star
		star.setPosition(fromIndex);
		star.setCheckedAnimated(true, true);

		// delay next call
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = fromIndex + 1;
		msg.arg2 = toIndex;
		msg.obj = alsoAnimateRipple;
		handler.sendMessageDelayed(msg, 160);
	}

	/**
	 * Attaches the finishing listener to the last star even when no star was animated.
	 */
	public final void finishAnimation(boolean alsoAnimateRipple)
	{
		// Set a listener on the last star so the shimmy animation can start once it finishes.
		if (stars != null && 0 < stars.size())
		{
			StarCheckView last = stars.get(stars.size() - 1);
			if (last != null)
				last.setOnAnimationEnd(new FinishAnimationListener(this, alsoAnimateRipple, last));
		}
	}

	/**
	 * Carries the controller, the ripple flag and the star for RatingAnimEndListener to read.
	 */
	public static final class FinishAnimationListener extends StarCheckView.AnimationEndListener
	{
		final RatingController controller;
		final boolean animated;
		final StarCheckView view;

		public FinishAnimationListener(RatingController controller, boolean animated, StarCheckView view)
		{
			this.controller = controller;
			this.animated = animated;
			this.view = view;
		}
	}

	/**
	 * Set "checked" to false of all the stars.
	 */
	public void uncheckAll()
	{
		if (stars != null)
			for (StarCheckView v : stars)
				if (v != null)
					v.setCheck(false);
	}

	public ObjectAnimator animator;
	/**
	 * -1 means no star selected yet.
	 */
	public int selectedIndex = -1;
	/**
	 * Once set, this blocks the shimmy in RatingAnimEndListener; nothing shown clears it.
	 */
	public boolean selectionMade = false;

	/**
	 * Sets the new active star.
	 * returns true if the active star has actually changed,
	 * otherwise the star has already been selected.
	 */
	public boolean selectRating(int number)
	{
		if (selectedIndex == number)
			return false;

		selectedIndex = number;

		// stop the pending star steps and the running shimmy animation
		handler.removeMessages(1);
		selectionMade = true;
		if (animator != null)
			animator.end();

		// Stars up to and including number are checked, e.g. number 2 checks the first three.
		for (int i = 0; i < stars.size(); i++)
			stars.get(i).setCheckedAnimated(i <= number, false);

		return true;
	}
}
