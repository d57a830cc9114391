package fullscan.service;

/**
 * Holds the service and two scan flags for a FullScanModeHandler scan callback.
 */
public final class FullScanCallback implements FullScanModeHandler.ScanCallback {
    public final FullScanModeService service;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public FullScanCallback(final FullScanModeService service, final boolean firstFlag, final boolean secondFlag) {
        this.service = service;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
}
