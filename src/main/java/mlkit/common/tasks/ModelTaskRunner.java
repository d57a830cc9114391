package mlkit.common.tasks;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the tasks of one model one at a time, in the order they were submitted, each on the
 * executor it was submitted with.
 */
public final class ModelTaskRunner
{
    // The thread running the current task, null between tasks.
    public final AtomicReference<Thread> runningThread = new AtomicReference<>();

    private final Queue<Runnable> queue = new ArrayDeque<>();

    private boolean busy;

    public void submit(Executor executor, Runnable task)
    {
        synchronized (queue)
        {
            queue.add(new Runnable()
            {
                @Override
                public void run()
                {
                    executor.execute(new ThreadTrackingRunnable(ModelTaskRunner.this, task));
                }
            });
            if (busy)
            {
                return;
            }
            busy = true;
        }
        scheduleNext();
    }

    /**
     * Starts the next queued task, or leaves the runner idle when none is left.
     */
    public void scheduleNext()
    {
        Runnable next;
        synchronized (queue)
        {
            next = queue.poll();
            busy = next != null;
        }
        if (next != null)
        {
            next.run();
        }
    }
}
