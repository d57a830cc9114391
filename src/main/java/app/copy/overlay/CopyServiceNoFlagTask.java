package app.copy.overlay;

import android.os.Bundle;

import copy.paste.copytools.professionalcopy.UniversalCopyService;

/**
 * Passes the given extras and expected orientation on to {@link UniversalCopyService}, with OCR mode
 * set to false.
 */
public final class CopyServiceNoFlagTask implements Runnable {
    /**
     * Same call as CopyServiceTask, but OCR mode is fixed to false, so callers don't supply one.
     */
    public final UniversalCopyService copyService;
    public final Bundle extras;
    public final int expectedOrientation;

    public CopyServiceNoFlagTask(UniversalCopyService copyService,
                                 Bundle extras, int expectedOrientation) {
        this.copyService = copyService;
        this.extras = extras;
        this.expectedOrientation = expectedOrientation;
    }

    @Override
    public final void run() {
        copyService.startCopy(false, extras, expectedOrientation);
    }
}
