package mlkit.vision.image.internal;

import java.util.concurrent.Callable;

/** {@link Callable} that returns {@code null}. */
public final class NoOpCallable implements Callable
{
    /**
     * Stateless shared instance. Run as a task, it completes with a null result.
     */
    public static final Callable INSTANCE = new NoOpCallable();

    /**
     * @return Always {@code null}.
     */
    @Override
    public final Object call()
    {
        return null;
    }
}
