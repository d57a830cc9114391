package mlkit.common.tasks;

import android.content.Context;

/**
 * Gives ML Kit tasks the application context they load their models from.
 */
public final class ModelLoader
{
    public final Context context;

    public ModelLoader(Context context)
    {
        this.context = context;
    }
}
