package app.copy.overlay;

import android.os.Bundle;

import copy.paste.copytools.professionalcopy.UniversalCopyService;

/**
 * Passes the given OCR mode, extras and expected orientation on to {@link UniversalCopyService}.
 */
public final class CopyServiceTask implements Runnable {
    /**
     * Fields are captured at construction so the call can run later on whichever thread executes
     * this task.
     */
    public final UniversalCopyService copyService;
    public final Boolean ocrMode;
    public final Bundle extras;
    public final int expectedOrientation;

    public CopyServiceTask(UniversalCopyService copyService, Boolean ocrMode, Bundle extras, int expectedOrientation) {
        this.copyService = copyService;
        this.ocrMode = ocrMode;
        this.extras = extras;
        this.expectedOrientation = expectedOrientation;
    }

    @Override
    public final void run() {
        // The boxed ocrMode is passed through unchanged, including when it is null.
        copyService.startCopy(ocrMode, extras, expectedOrientation);
    }
}
