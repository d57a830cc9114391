package mlkit.vision.image.internal;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.mlkit.vision.common.internal.MobileVisionBase;

/** {@link OnFailureListener} that logs model preloading failures. */
public final class PreloadFailureListener implements OnFailureListener
{
    /**
     * Stateless, so one listener instance is shared.
     */
    public static final OnFailureListener INSTANCE = new PreloadFailureListener();

    /**
     * Call back method for when model loading fails.
     *
     * @param e The exception thrown by model loading.
     */
    @Override
    public final void onFailure(Exception e)
    {
        // Only logs the failure. It is not rethrown, so a failed preload does not fail the caller
        // here.
        MobileVisionBase.e_4.e("MobileVisionBase", "Error preloading model resource", e);
    }
}
