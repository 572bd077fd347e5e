/*
 * Provides a read-only lookup from each of the nine primitive class objects, void included, to its
 * wrapper class, filled once when the class loads.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PrimitiveWrappers {
    public static final Map<Class<?>, Class<?>> primitiveToWrapper;

    static {
        Map<Class<?>, Class<?>> primitiveToWrap = new HashMap<>(16);
        Map<Class<?>, Class<?>> wrapToPrimitive = new HashMap<>(16);
        add(primitiveToWrap, wrapToPrimitive, Boolean.TYPE, Boolean.class);
        add(primitiveToWrap, wrapToPrimitive, Byte.TYPE, Byte.class);
        add(primitiveToWrap, wrapToPrimitive, Character.TYPE, Character.class);
        add(primitiveToWrap, wrapToPrimitive, Double.TYPE, Double.class);
        add(primitiveToWrap, wrapToPrimitive, Float.TYPE, Float.class);
        add(primitiveToWrap, wrapToPrimitive, Integer.TYPE, Integer.class);
        add(primitiveToWrap, wrapToPrimitive, Long.TYPE, Long.class);
        add(primitiveToWrap, wrapToPrimitive, Short.TYPE, Short.class);
        add(primitiveToWrap, wrapToPrimitive, Void.TYPE, Void.class);
        // Wrapping makes put or remove on the shared map throw UnsupportedOperationException.
        primitiveToWrapper = Collections.unmodifiableMap(primitiveToWrap);
        Collections.unmodifiableMap(wrapToPrimitive);
    }

    /**
     * Records each pair in both maps in one call; a repeated primitive would overwrite its earlier
     * entry.
     */
    private static void add(Map<Class<?>, Class<?>> primitiveToWrap, Map<Class<?>, Class<?>> wrapToPrimitive, Class<?> primitive, Class<?> wrap) {
        primitiveToWrap.put(primitive, wrap);
        wrapToPrimitive.put(wrap, primitive);
    }
}
