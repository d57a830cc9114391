/*
 * Ends a highlight flash: while the overlay still exists it removes the highlight view, reverses
 * the scanState increment HighlightRunnable made, then calls hideScanViews with the stored flag;
 * with no overlay nothing changes.
 */
package fullscan.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

public class HighlightRemoveListener extends AnimatorListenerAdapter {
    public final FullScanModeService service;
    public final View overlay;
    public final boolean restoreAfter;

    public HighlightRemoveListener(final FullScanModeService service, final View overlay, final boolean restoreAfter) {
        this.service = service;
        this.overlay = overlay;
        this.restoreAfter = restoreAfter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (service.overlayView != null) {
            ((FrameLayout) service.overlayView).removeView(overlay);
            --service.scanState;
            service.hideScanViews(restoreAfter);
        }
    }
}
