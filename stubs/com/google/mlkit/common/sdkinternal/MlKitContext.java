/*
 * Stand-in for ML Kit's MlKitContext (ML Kit isn't served): the one shared instance of each
 * component class, made on its first request.
 */
package com.google.mlkit.common.sdkinternal;

import java.util.HashMap;
import java.util.Map;

public class MlKitContext {
    private static final MlKitContext INSTANCE = new MlKitContext();

    private final Map<Class<?>, Object> components = new HashMap<>();

    public static MlKitContext getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T get(Class<T> type) {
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
