/*
 * Handles cancellation of the text-recognition task for a screenshot. It frees the screenshot
 * bitmap, if there is one, and then reports a null result to the activity.
 */
package app.screenshot.listeners;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnCanceledListener;

import copy.paste.copytools.professionalcopy.screenshot.ScreenshotActivity;

public final class ScreenshotCanceledListener implements OnCanceledListener {

    public final ScreenshotActivity activity;
    public final Bitmap bitmap;

    public ScreenshotCanceledListener(ScreenshotActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onCanceled() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        // Null is the same value the failure listener sends.
        activity.handleOcrResult(null);
    }
}
