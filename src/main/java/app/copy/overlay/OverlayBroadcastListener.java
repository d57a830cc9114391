package app.copy.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import copy.paste.copytools.professionalcopy.CopyActivity;

public class OverlayBroadcastListener extends AnimatorListenerAdapter {
    public final CopyActivity activity;

    public OverlayBroadcastListener(CopyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // When the animation ends, broadcast a request to show the copy overlay.
        Intent message = new Intent("PROFESSIONAL_COPY_SHOW_OVERLAY");
        message.setPackage(activity.getPackageName());
        // All extras of the launching intent are copied first, so the two mode extras added next
        // replace any extras with the same names.
        message.putExtras(activity.getIntent());
        message.putExtra("ocr_mode", activity.ocrMode);
        // Full-screen is sent as the inverse of the current full-screen mode.
        message.putExtra("full_screen_mode", !activity.fullScreenMode);
        activity.sendBroadcast(message);
    }
}
