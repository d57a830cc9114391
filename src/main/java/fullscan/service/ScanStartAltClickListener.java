/*
 * Starts a scan of the active package; the last argument is false only when auto-scan-on-scroll is
 * on and earlier nodes exist, so three nodes give false and none give true.
 */
package fullscan.service;

import android.view.View;

public final class ScanStartAltClickListener implements View.OnClickListener {
    public final FullScanModeService service;

    public ScanStartAltClickListener(FullScanModeService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.startScan(
                service.getActivePackageName(),
                true,
                !(service.autoScanOnScroll && service.lastNodes != null && service.lastNodes.size() > 0));
    }
}
