package mlkit.common.tasks;

import com.google.android.gms.common.internal.Preconditions;

/** A {@link Runnable} that keeps track of which {@link Thread} it's executing on.  */
public final class ThreadTrackingRunnable implements Runnable
{
    public final ModelTaskRunner taskRunner;
    public final Runnable task;

    public ThreadTrackingRunnable(ModelTaskRunner taskRunner, Runnable task)
    {
        this.taskRunner = taskRunner;
        this.task = task;
    }

    @Override
    public final void run()
    {
        // Claims the runner for this thread. It fails if another task is already recorded as
        // running, so two tracked tasks cannot overlap.
        Preconditions.checkState(taskRunner.runningThread.getAndSet(Thread.currentThread()) == null);
        try
        {
            task.run();
        }
        catch (Throwable e)
        {
            // The runner is released and the next task scheduled even when the task throws, so the
            // queue keeps draining. The original error is then rethrown.
            try
            {
                taskRunner.runningThread.set(null);
                taskRunner.scheduleNext();
            }
            catch (Throwable suppressed)
            {
                // Attach the cleanup failure to the original one.
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        // Cleared before scheduleNext so the next task's state check passes.
        taskRunner.runningThread.set(null);
        taskRunner.scheduleNext();
    }
}
