/*
 * Runs one callable as a cancelable task step and reports the outcome through a task completion
 * source. The cancellation token is checked before the runner is initialized, again before the
 * callable runs, and again after it returns. If cancellation was requested at any of these points,
 * the task is canceled rather than completed. Otherwise, the task is completed with the result, or
 * failed with the exception.
 */
package mlkit.common.tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.CancellationToken;

import java.util.concurrent.Callable;

import mlkit.common.MlKitException;

/**
 * A runnable which executes a callable. Can be canceled by a cancellation token.
 */
public final class CancelableCallableRunnable implements Runnable
{
    public final ModelInitializer runner;

    public final CancellationToken cancellationToken;

    public final CancellationTokenSource cancellationSource;

    public final Callable callable;

    public final TaskCompletionSource completionSource;

    public CancelableCallableRunnable(
        ModelInitializer runner,
        CancellationToken cancellationToken,
        CancellationTokenSource cancellationSource,
        Callable callable,
        TaskCompletionSource completionSource)
    {
        this.runner = runner;
        this.cancellationToken = cancellationToken;
        this.cancellationSource = cancellationSource;
        this.callable = callable;
        this.completionSource = completionSource;
    }

    @Override 
    public final void run()
    {
        // If cancellation was requested before anything starts, neither the initialization nor the
        // callable runs, and control drops to the cancel at the end.
        if (!cancellationToken.isCancellationRequested())
        {
            try
            {
                Object result;
                try
                {
                    // Initialize the runner once before the first task runs.
                    if (!runner.initialized.get())
                    {
                        // The flag is set only after initialize returns, so if initialize throws,
                        // the flag stays false and the next run tries again.
                        runner.initialize();
                        runner.initialized.set(true);
                    }
                    // Checked again because initialization may take a while, and a request made in
                    // the meantime should stop the callable from running.
                    if (cancellationToken.isCancellationRequested())
                    {
                        cancellationSource.cancel();
                        return;
                    }
                    result = callable.call();
                }
                catch (RuntimeException e)
                {
                    // Wraps runtime failures from initialization or from the callable. The outer
                    // catch below picks this up and hands it to the completion source. Checked
                    // exceptions from the callable skip this wrap and reach that catch unchanged.
                    throw new MlKitException(
                        "Internal error has occurred when executing ML Kit tasks", 13, e);
                }
                // A result that arrives after cancellation was requested is discarded, so the task
                // ends canceled, not successful.
                if (cancellationToken.isCancellationRequested())
                {
                    cancellationSource.cancel();
                    return;
                }
                completionSource.setResult(result);
                return;
            }
            catch (Exception e)
            {
                // If cancellation was requested by the time the failure is seen, the exception is
                // dropped and execution falls through to the cancel below.
                if (!cancellationToken.isCancellationRequested())
                {
                    completionSource.setException(e);
                    return;
                }
            }
        }
        // Reached when cancellation was requested before the run started or before a failure could
        // be reported.
        cancellationSource.cancel();
    }
}
