/*
 * Starts a scan of the active package, passing false as the last argument only when
 * auto-scan-on-scroll is on and lastNodes is non-empty, otherwise true.
 */
package fullscan.service;

import android.view.View;

public final class ScanStartClickListener implements View.OnClickListener {
    public final FullScanModeService service;

    public ScanStartClickListener(final FullScanModeService service) {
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
