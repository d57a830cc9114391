/*
 * Stand-in for ML Kit's TextRecognizerImpl (ML Kit isn't served): a text detector over the
 * shared text recognition model. Its factory `a` holds that model, the executor selector and
 * the logger.
 */
package com.google.mlkit.vision.text.internal;

import com.google.android.gms.internal.mlkit_vision_text.zzee;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Executor;

import mlkit.vision.text.result.internal.TextRecognizerHolder;

public class TextRecognizerImpl extends MobileVisionBase {
    public TextRecognizerImpl(TextRecognizerHolder task, Executor executor, zzee logger) {
        super(task, executor);
    }

    public static class a {
        public final TextRecognizerHolder a = new TextRecognizerHolder();
        public final ExecutorSelector b = new ExecutorSelector();
        public final zzee c = new zzee();
    }
}
