/*
 * Builds the broadcast with the same extra names FullScanMode.onCreate reads, so the scan options,
 * the handler's selected nodes and the launching intent's copy_nodes travel together.
 */
package fullscan.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import java.util.ArrayList;

import app.copy.overlay.CopyNode;

/**
 * Broadcasts the full scan request once the animation ends
 */
public class ScanResultBroadcastListener extends AnimatorListenerAdapter {
    public final FullScanMode activity;
    public final boolean ocrMode;

    public ScanResultBroadcastListener(final FullScanMode activity, final boolean ocrMode) {
        this.activity = activity;
        this.ocrMode = ocrMode;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intent finalIntent = new Intent("PROFESSIONAL_COPY_FULLSCAN");
        // Limits delivery to receivers in this app's own package.
        finalIntent.setPackage(activity.getPackageName());
        finalIntent.putExtra("ocr_mode", ocrMode);
        finalIntent.putParcelableArrayListExtra("previous_text", activity.handler.selectNodes);
        finalIntent.putExtra("autoscroll_mode", activity.autoScrollMode);
        finalIntent.putExtra("selectall_mode", activity.selectAllMode);
        finalIntent.putExtra("auto_order", activity.autoOrder);

        // Forwarded as received; a missing extra gives null here.
        ArrayList<CopyNode> nodes = activity.getIntent().getParcelableArrayListExtra("copy_nodes");
        finalIntent.putParcelableArrayListExtra("copy_nodes", nodes);

        activity.sendBroadcast(finalIntent);
    }
}
