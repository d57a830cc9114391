/*
 * Stand-in for ML Kit's MobileVisionBase (ML Kit isn't served): a detector's state (closed flag,
 * model task, cancellation of its calls, executor). Creating one starts loading the model; a
 * failure there is only logged.
 */
package com.google.mlkit.vision.common.internal;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.tasks.CancellationTokenSource;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import mlkit.common.tasks.ModelInitializer;
import mlkit.vision.image.internal.NoOpCallable;
import mlkit.vision.image.internal.PreloadFailureListener;

public class MobileVisionBase {
    public static final GmsLogger e_4 = new GmsLogger("MobileVisionBase", "");

    public final AtomicBoolean a = new AtomicBoolean(false);
    public final ModelInitializer b;
    public final CancellationTokenSource c = new CancellationTokenSource();
    public final Executor d;

    public MobileVisionBase(ModelInitializer task, Executor executor) {
        this.b = task;
        this.d = executor;
        task.callAfterInit(executor, NoOpCallable.INSTANCE, c.getToken()).addOnFailureListener(PreloadFailureListener.INSTANCE);
    }
}
