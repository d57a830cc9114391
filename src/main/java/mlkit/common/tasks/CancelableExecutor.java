/*
 * Wraps another executor so that a runtime exception thrown by its execute call ends the related
 * task before the exception propagates. Failures raised while the runnable itself runs on another
 * thread never pass through this catch.
 */
package mlkit.common.tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.CancellationToken;

import java.util.concurrent.Executor;

/**
 * An executor that supports cancellation of runnables. When the underlying execution throws,
 * either cancels the cancellation source or fails the task completion source, then rethrows.
 */
public final class CancelableExecutor implements Executor
{
    public final Executor delegate;

    public final CancellationToken cancellationToken;

    public final CancellationTokenSource cancellationSource;

    public final TaskCompletionSource completionSource;

    public CancelableExecutor(
        Executor delegate,
        CancellationToken cancellationToken,
        CancellationTokenSource cancellationSource,
        TaskCompletionSource completionSource)
    {
        this.delegate = delegate;
        this.cancellationToken = cancellationToken;
        this.cancellationSource = cancellationSource;
        this.completionSource = completionSource;
    }

    @Override
    public final void execute(Runnable runnable)
    {
        try
        {
            delegate.execute(runnable);
        }
        catch (RuntimeException e)
        {
            // A pending cancellation takes precedence, so the task ends canceled instead of
            // failed.
            if (cancellationToken.isCancellationRequested())
            {
                cancellationSource.cancel();
            }
            else
            {
                completionSource.setException(e);
            }
            // Rethrown so the caller of execute still sees the failure after the task has been
            // settled.
            throw e;
        }
    }
}
