/*
 * Supplies a ComponentRegistry to the component container. It gathers every registered
 * ComponentMarker as a set and passes that set to the registry constructor.
 */
package mlkit.vision.image.internal;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

/**
 * A {@link ComponentFactory} that supplies a {@link ComponentRegistry} from a given
 * container.
 */
public final class ComponentRegistryFactory implements ComponentFactory
{
    public static final ComponentFactory INSTANCE =
        new ComponentRegistryFactory();

    @Override
    public final Object create(ComponentContainer container)
    {
        // setOf collects all components registered under the marker class. The registry iterates
        // over this set when it is built.
        Set<ComponentRegistry.ComponentMarker>
            components =
            container.setOf(ComponentRegistry.ComponentMarker.class);
        return new ComponentRegistry(components);
    }
}
