/*
 * Fills a class-to-provider map in the constructor, making one pass over a set of marker
 * components from the container. A local map of registration counts exists only during that pass.
 */
package mlkit.vision.image.internal;

import com.google.firebase.inject.Provider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ComponentRegistry
{
    public final Map<Class<?>, Provider<?>> providers = new HashMap<>();

    public ComponentRegistry(
            Set<ComponentRegistry.ComponentMarker> components)
    {
        Map<Class<?>, Integer> imageProcessorRegisterTimes = new HashMap<>();

        for (ComponentRegistry.ComponentMarker component : components)
        {
            if (providers.containsKey(null))
            {
                // This point is reached only when a null key is already in providers. The put that
                // added it also stored a count under null, so the lookup here finds a value to
                // unbox.
                int lastRegisterTime = imageProcessorRegisterTimes.get(null);
                if (lastRegisterTime > 0)
                {
                    continue;
                }
            }
            providers.put(null, null);
            imageProcessorRegisterTimes.put(null, 0);
        }
    }

    public static class ComponentMarker
    {
    }
}
