/*
 * Runnable that stores a service and two flags, so a later run() calls scanRootNodes with them in
 * the same order, stop flag first, progress flag second.
 */
package fullscan.service;

public final class DeferredScanRunnable implements Runnable {
    public final FullScanModeService service;
    public final boolean stopAfterScan;
    public final boolean showProgress;

    public DeferredScanRunnable(final FullScanModeService service, final boolean stopAfterScan, final boolean showProgress) {
        this.service = service;
        this.stopAfterScan = stopAfterScan;
        this.showProgress = showProgress;
    }

    @Override
    public void run() {
        service.scanRootNodes(stopAfterScan, showProgress);
    }
}
