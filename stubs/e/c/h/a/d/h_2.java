/*
 * Stand-in for ML Kit's MlKitContext (ML Kit isn't served; shrunk name e.c.h.a.d.h): the one
 * shared instance of each component class, made on its first request.
 */
package e.c.h.a.d;

import java.util.HashMap;
import java.util.Map;

public class h_2 {
    private static final h_2 INSTANCE = new h_2();

    private final Map<Class<?>, Object> components = new HashMap<>();

    public static h_2 b() {
        return INSTANCE;
    }

    public synchronized <T> T a(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No ML Kit component " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
