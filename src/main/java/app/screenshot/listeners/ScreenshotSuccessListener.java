/*
 * Receives the TextRecognitionResult when recognition of a screenshot succeeds. It recycles the
 * screenshot bitmap and forwards the result unchanged to the activity's handleOcrResult.
 */
package app.screenshot.listeners;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;

import copy.paste.copytools.professionalcopy.screenshot.ScreenshotActivity;

import mlkit.vision.text.result.TextRecognitionResult;

public final class ScreenshotSuccessListener implements OnSuccessListener<TextRecognitionResult> {

    public final ScreenshotActivity activity;
    public final Bitmap bitmap;

    public ScreenshotSuccessListener(ScreenshotActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;

    }

    @Override
    public final void onSuccess(TextRecognitionResult result) {
        // The bitmap is recycled before the result is delivered, so handleOcrResult cannot read
        // pixels from this bitmap.
        if (bitmap != null) {
            bitmap.recycle();
        }
        activity.handleOcrResult(result);
    }
}
