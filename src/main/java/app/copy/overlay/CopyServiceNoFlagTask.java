package app.copy.overlay;

import android.os.Bundle;

import copy.paste.copytools.professionalcopy.UniversalCopyService;

/**
 * Passes the given extras and call id on to {@link UniversalCopyService}, with the flag set to false.
 */
public final class CopyServiceNoFlagTask implements Runnable {
    /**
     * Same call as CopyServiceTask, but the flag is fixed to false, so callers don't supply one.
     */
    public final UniversalCopyService copyService;
    public final Bundle extras;
    public final int callId;

    public CopyServiceNoFlagTask(UniversalCopyService copyService,
                                 Bundle extras, int callId) {
        this.copyService = copyService;
        this.extras = extras;
        this.callId = callId;
    }

    @Override
    public final void run() {
        copyService.startCopy(false, extras, callId);
    }
}
