package fullscan.service;

/**
 * Defers scanRootNodes so it can be posted to run later with the two flags fixed now.
 */
public final class DeferredScanRunnable implements Runnable {
    public final FullScanModeService service;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public DeferredScanRunnable(final FullScanModeService service, final boolean firstFlag, final boolean secondFlag) {
        this.service = service;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public void run() {
        service.scanRootNodes(firstFlag, secondFlag);
    }
}
