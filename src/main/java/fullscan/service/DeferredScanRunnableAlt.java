package fullscan.service;

/**
 * Same as DeferredScanRunnable: a posted call to scanRootNodes with the two flags.
 */
public final class DeferredScanRunnableAlt implements Runnable {
    public final FullScanModeService service;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public DeferredScanRunnableAlt(FullScanModeService service, final boolean firstFlag, final boolean secondFlag) {
        this.service = service;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public void run() {
        service.scanRootNodes(firstFlag, secondFlag);
    }
}
