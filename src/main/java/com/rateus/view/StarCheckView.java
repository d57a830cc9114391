package com.rateus.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import rating.RatingAnimEndListener;
import rating.ResetCheckAnimatorOnEndListener;
import rating.ResetShrinkAnimatorOnEndListener;
import rating.StarRedrawListener;

/**
 * One star of the rate dialog: a five-pointed outline that fills when checked, with a check, a
 * shrink and a ripple animation. This is the app's own code, not an outside library's: its
 * animator listeners are the app's rating/*Listener classes, which reach into its fields.
 */
public class StarCheckView extends View
{
	private static final int CHECKED_COLOR = 0xffffb300;
	private static final int UNCHECKED_COLOR = 0xff9e9e9e;

	/**
	 * Running animators; each is cleared by its end listener, so null means none is running.
	 */
	public ValueAnimator checkAnimator;
	public ValueAnimator shrinkAnimator;
	public ValueAnimator rippleAnimator;

	/**
	 * Read by the ripple's end listener (RatingAnimEndListener).
	 */
	public AnimationEndListener animationEndListener;

	/**
	 * Index of this star in its row.
	 */
	public int position;
	public boolean checked;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();

	public StarCheckView(Context context)
	{
		this(context, null);
	}

	public StarCheckView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setOnAnimationEnd(AnimationEndListener listener)
	{
		animationEndListener = listener;
	}

	/**
	 * Sets the state at once, without animation.
	 */
	public void setCheck(boolean checked)
	{
		if (checkAnimator != null)
			checkAnimator.cancel();

		this.checked = checked;
		invalidate();
	}

	/**
	 * Fills or empties the star; checking also shrinks and grows it back, and alsoRipple adds a
	 * ripple around it.
	 */
	public void setCheckedAnimated(boolean checked, boolean alsoRipple)
	{
		float from = fill();
		if (checkAnimator != null)
			checkAnimator.cancel();

		this.checked = checked;
		checkAnimator = ValueAnimator.ofFloat(from, checked ? 1f : 0f);
		checkAnimator.setDuration(300);
		checkAnimator.addUpdateListener(new StarRedrawListener(this));
		checkAnimator.addListener(new ResetCheckAnimatorOnEndListener(this));
		checkAnimator.start();

		if (checked)
		{
			if (shrinkAnimator != null)
				shrinkAnimator.cancel();

			shrinkAnimator = ValueAnimator.ofFloat(1f, 0.8f, 1f);
			shrinkAnimator.setDuration(300);
			shrinkAnimator.addUpdateListener(new StarRedrawListener(this));
			shrinkAnimator.addListener(new ResetShrinkAnimatorOnEndListener(this));
			shrinkAnimator.start();
		}

		if (alsoRipple)
		{
			rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
			rippleAnimator.setDuration(500);
			rippleAnimator.addUpdateListener(new StarRedrawListener(this));
			rippleAnimator.addListener(new RatingAnimEndListener(this));
			rippleAnimator.start();
		}
	}

	/**
	 * 0 is empty, 1 is filled.
	 */
	private float fill()
	{
		if (checkAnimator != null)
			return (Float)checkAnimator.getAnimatedValue();

		return checked ? 1f : 0f;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.7f;

		if (rippleAnimator != null)
		{
			float ripple = (Float)rippleAnimator.getAnimatedValue();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(CHECKED_COLOR);
			paint.setAlpha((int)(96 * (1 - ripple)));
			canvas.drawCircle(cx, cy, radius * (1 + 0.4f * ripple), paint);
		}

		float scale = (shrinkAnimator != null) ? (Float)shrinkAnimator.getAnimatedValue() : 1f;
		canvas.save();
		canvas.scale(scale, scale, cx, cy);

		// ten points, alternating between the outer and the inner radius, the first one on top
		star.reset();
		for (int i = 0; i < 10; i++)
		{
			double angle = Math.PI * i / 5 - Math.PI / 2;
			float r = (i % 2 == 0) ? radius : radius * 0.4f;
			float x = cx + (float)(r * Math.cos(angle));
			float y = cy + (float)(r * Math.sin(angle));
			if (i == 0)
				star.moveTo(x, y);
			else
				star.lineTo(x, y);
		}
		star.close();

		float fill = fill();
		if (fill > 0)
		{
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(CHECKED_COLOR);
			paint.setAlpha((int)(255 * fill));
			canvas.drawPath(star, paint);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(fill > 0 ? CHECKED_COLOR : UNCHECKED_COLOR);
		canvas.drawPath(star, paint);
		canvas.restore();
	}

	/**
	 * Set on the last star by RatingController; its ripple end listener reads it.
	 */
	public static class AnimationEndListener
	{
	}
}
