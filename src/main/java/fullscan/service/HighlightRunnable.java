/*
 * Each run adds one view over a node's bounds, counts it in scanState and animates its colour in
 * and back out, after which HighlightRemoveListener removes it and undoes the count.
 */
package fullscan.service;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import copy.paste.copytools.professionalcopy.R;

import app.copy.overlay.CopyNode;

/**
 * Flashes a highlight over the node's bounds on the overlay, if the overlay is shown
 */

public final class HighlightRunnable implements Runnable {
    public final FullScanModeService service;
    public final CopyNode node;
    public final boolean restoreAfter;

    public HighlightRunnable(final FullScanModeService service, final CopyNode node, final boolean restoreAfter) {
        this.service = service;
        this.node = node;
        this.restoreAfter = restoreAfter;
    }

    @Override
    public void run() {
        View overlayView = service.overlayView;
        if (overlayView != null) {
            final Context context = overlayView.getContext();
            final View overlay = new View(context);
            // Paired with the decrement in HighlightRemoveListener, so scanState counts highlights
            // still on screen.
            ++service.scanState;
            final Rect bounds = node.bounds;
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
            layoutParams.leftMargin = bounds.left;
            // Shifts up by the status bar height and clamps at 0: a top of 300 with a 63 px bar
            // gives 237, a top of 40 gives 0.
            layoutParams.topMargin = Math.max(0, bounds.top - service.getStatusBarHeight());
            layoutParams.width = bounds.width();
            layoutParams.height = bounds.height();
            ((FrameLayout) service.overlayView).addView(overlay, 0, layoutParams);

            // Starts at 0, fully transparent, and ArgbEvaluator blends each channel toward the
            // highlight colour.
            ObjectAnimator colorFade = ObjectAnimator.ofInt(overlay, "backgroundColor",
                    0,
                    context.getResources().getColor(R.color.selectionHighlight));
            colorFade.setDuration(250);
            colorFade.setEvaluator(new ArgbEvaluator());
            colorFade.setInterpolator(new AccelerateInterpolator());
            colorFade.setRepeatMode(ValueAnimator.REVERSE);
            // One reversed repeat makes the flash fade in for 250 ms and out for 250 ms before the
            // end listener fires.
            colorFade.setRepeatCount(1);
            colorFade.start();
            colorFade.addListener(new HighlightRemoveListener(service, overlay, restoreAfter));
        }
    }
}
