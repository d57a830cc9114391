/*
 * Stand-in for ML Kit's ExecutorSelector (ML Kit isn't served): a provider of the shared
 * background executor that ML Kit tasks run on.
 */
package com.google.mlkit.common.sdkinternal;

import com.google.firebase.inject.Provider;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorSelector {
    private static final Executor BACKGROUND = Executors.newCachedThreadPool();

    public final Provider<Executor> a = () -> BACKGROUND;
}
