/*
 * Runnable that holds the service and two flags and, when run, passes them to scanRootNodes, stop
 * flag first and progress flag second.
 */
package fullscan.service;

public final class DeferredScanRunnableAlt implements Runnable {
    public final FullScanModeService service;
    public final boolean stopAfterScan;
    public final boolean showProgress;

    public DeferredScanRunnableAlt(FullScanModeService service, final boolean stopAfterScan, final boolean showProgress) {
        this.service = service;
        this.stopAfterScan = stopAfterScan;
        this.showProgress = showProgress;
    }

    @Override
    public void run() {
        service.scanRootNodes(stopAfterScan, showProgress);
    }
}
