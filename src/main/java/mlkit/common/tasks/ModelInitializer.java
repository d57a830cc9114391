package mlkit.common.tasks;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import mlkit.common.MlKitException;

/**
 * A model resource that is initialized once, before the first of its tasks runs. Its tasks run
 * one at a time.
 */
public abstract class ModelInitializer
{
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    private final ModelTaskRunner taskRunner = new ModelTaskRunner();

    /**
     * Loads the model; runs on the task's thread.
     */
    public abstract void initialize() throws MlKitException;

    /**
     * Queues the callable to run on the executor once the model is initialized. The task is
     * canceled when the token is, and fails when the callable throws.
     */
    public <T> Task<T> callAfterInit(Executor executor, Callable<T> callable, CancellationToken cancellationToken)
    {
        CancellationTokenSource cancellationSource = new CancellationTokenSource();
        TaskCompletionSource<T> completionSource = new TaskCompletionSource<>(cancellationSource.getToken());
        taskRunner.submit(
            new CancelableExecutor(executor, cancellationToken, cancellationSource, completionSource),
            new CancelableCallableRunnable(this, cancellationToken, cancellationSource, callable, completionSource));
        return completionSource.getTask();
    }
}
