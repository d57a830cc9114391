/*
 * Broadcasts a full scan's copy nodes instead of opening a copy screen, passing on the source
 * package and whether to stop after the scan.
 */
package copy.paste.copytools.professionalcopy.screenshot;

import android.content.Intent;

import java.util.ArrayList;

import app.copy.overlay.CopyNode;

public class FullScanScreenshotActivity extends ScreenshotActivity {
    @Override
    public void launchCopyActivity(ArrayList<CopyNode> nodes) {
        Intent intent = new Intent("PROFESSIONAL_COPY_FULLSCAN_UPDATE");

        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putParcelableArrayListExtra("copy_nodes", nodes);
        intent.putExtra("source_package", this.sourcePackage);
        // Passes on the launching intent's flag, which defaults to false when absent.
        intent.putExtra("STOP_AFTER_SCAN", getIntent().getBooleanExtra("STOP_AFTER_SCAN", false));
        sendBroadcast(intent);
    }
}
