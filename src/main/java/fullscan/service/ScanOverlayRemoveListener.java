/*
 * When the closing animation ends and the overlay still exists, takes the overlay out of the
 * window, optionally reapplies the last scan results, and clears the service's scan state.
 */
package fullscan.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Remove views
 */
public class ScanOverlayRemoveListener extends AnimatorListenerAdapter {
    public final boolean restoreData;
    public final FullScanModeService service;

    public ScanOverlayRemoveListener(final FullScanModeService service, final boolean restoreData) {
        this.service = service;
        this.restoreData = restoreData;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (service.overlayView != null) {
            service.overlayView.setY(-10000);
            service.windowManager.removeView(service.overlayView);
            // Must run before the fields below are cleared, since it reads modeHandler, lastNodes
            // and lastScannedPackage.
            if (restoreData) {
                service.applyScanResult(service.lastScannedPackage,
                        service.useScreenshotActivity,
                        Boolean.FALSE,
                        service.autoScanOnScroll,
                        service.selectAllMode,
                        service.autoOrderMode,
                        service.lastNodes,
                        service.modeHandler.selectNodes,
                        false);
            }
            service.modeHandler = null;
            service.lastNodes = null;
            service.lastScannedPackage = null;
            // Cleared last; once overlayView is null, the guard above makes any later call do
            // nothing.
            service.overlayView = null;
        }
    }
}
