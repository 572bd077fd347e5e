package unnamed;

import java.lang.reflect.Modifier;

/**
 * Creates instances of a class without calling its constructors.
 */
public abstract class ObjectAllocator {
    public abstract <T> T instantiate(Class<T> type) throws Exception;

    /**
     * Interfaces and abstract classes cannot be instantiated.
     */
    public static void checkInstantiable(Class<?> type) {
        int modifiers = type.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: " + type.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: " + type.getName());
        }
    }
}
