package app.copy.overlay;

import android.os.Bundle;

import copy.paste.copytools.professionalcopy.UniversalCopyService;

/**
 * Passes the given flag, extras and call id on to {@link UniversalCopyService}.
 */
public final class CopyServiceTask implements Runnable {
    /**
     * Fields are captured at construction so the call can run later on whichever thread executes
     * this task.
     */
    public final UniversalCopyService copyService;
    public final Boolean flag;
    public final Bundle extras;
    public final int callId;

    public CopyServiceTask(UniversalCopyService copyService, Boolean flag, Bundle extras, int callId) {
        this.copyService = copyService;
        this.flag = flag;
        this.extras = extras;
        this.callId = callId;
    }

    @Override
    public final void run() {
        // The boxed flag is passed through unchanged, including when it is null.
        copyService.startCopy(flag, extras, callId);
    }
}
