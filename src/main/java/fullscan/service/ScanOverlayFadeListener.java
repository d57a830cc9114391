/*
 * After an earlier animation ends, and only while the overlay exists, animates the overlay
 * background colour over 300 ms with deceleration; when that finishes, FadeEndListener clears
 * scanCancelled and calls hideScanViews with the stored stop flag.
 */
package fullscan.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Fade the overlay background out to transparent
 */
public class ScanOverlayFadeListener extends AnimatorListenerAdapter {
    public final FullScanModeService service;
    public final boolean stopAfterScan;

    public ScanOverlayFadeListener(final FullScanModeService service, final boolean stopAfterScan) {
        this.service = service;
        this.stopAfterScan = stopAfterScan;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // With the overlay already removed, both the fade and the later hideScanViews call are
        // skipped.
        if (service.overlayView != null) {
            ObjectAnimator colorFade = ObjectAnimator.ofObject(service.overlayView, "backgroundColor",
                    new ArgbEvaluator(),
                    -1426063361, 16777215);
            colorFade.setInterpolator(new DecelerateInterpolator());
            colorFade.setDuration(300).start();
            colorFade.addListener(new FadeEndListener());
        }
    }

    /**
     * Inner class so it can read the outer service and stopAfterScan.
     */
    public class FadeEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            service.scanCancelled = false;
            service.hideScanViews(stopAfterScan);
        }
    }
}
