/*
 * Scan callback that keeps a service and two flags; its constructor takes the progress flag before
 * the stop flag, the reverse of DeferredScanRunnable.
 */
package fullscan.service;

public final class FullScanCallback implements FullScanModeHandler.ScanCallback {
    public final FullScanModeService service;
    public final boolean showProgress;
    public final boolean stopAfterScan;

    public FullScanCallback(final FullScanModeService service, final boolean showProgress, final boolean stopAfterScan) {
        this.service = service;
        this.showProgress = showProgress;
        this.stopAfterScan = stopAfterScan;
    }
}
