/*
 * Handles a failed text-recognition task for a screenshot. It frees the bitmap, if there is one,
 * and passes null to the activity's handleOcrResult, exactly as on cancellation.
 */
package app.screenshot.listeners;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnFailureListener;

import copy.paste.copytools.professionalcopy.screenshot.ScreenshotActivity;

public final class ScreenshotFailureListener implements OnFailureListener {

    public final ScreenshotActivity activity;
    public final Bitmap bitmap;

    public ScreenshotFailureListener(ScreenshotActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onFailure(Exception e) {
        if (bitmap != null) {
            bitmap.recycle();
        }
        // The exception is dropped, so the activity cannot tell a failure from a cancellation.
        activity.handleOcrResult(null);
    }
}
