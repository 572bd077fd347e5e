package unnamed;

import java.util.Set;

/**
 * Looks up components by the interface they provide.
 */
public abstract class AbstractComponentContainer {
    public abstract <T> ValueSupplier<T> getProvider(Class<T> anInterface);

    public abstract <T> ValueSupplier<Set<T>> getSetProvider(Class<T> anInterface);

    /**
     * The component for the interface, or null when none is registered.
     */
    public <T> T get(Class<T> anInterface) {
        ValueSupplier<T> provider = getProvider(anInterface);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    public <T> Set<T> setOf(Class<T> anInterface) {
        return getSetProvider(anInterface).get();
    }
}
