/*
 * Declares an options type built from a callback executor and a result marker; the constructor
 * stores neither argument.
 */
package mlkit.vision.text.result;

import java.util.concurrent.Executor;

public class TaskOptions
{
    public TaskOptions(
        Executor callbackExecutor, ResultMarker aResultMarker)
    {

    }
}
