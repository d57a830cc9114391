/*
 * Stand-in for ML Kit's executor selector (ML Kit isn't served; shrunk name e.c.h.a.d.d): a
 * provider of the shared background executor that ML Kit tasks run on.
 */
package e.c.h.a.d;

import com.google.firebase.inject.Provider;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class d_2 {
    private static final Executor BACKGROUND = Executors.newCachedThreadPool();

    public final Provider<Executor> a = () -> BACKGROUND;
}
