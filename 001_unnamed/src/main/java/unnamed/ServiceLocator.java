/*
 * get returns null when no provider exists for the type and otherwise asks the supplier on every
 * call. getSet has no null check, so getSetProvider must return a supplier for every item type
 * requested.
 */
package unnamed;

import java.util.Set;

public abstract class ServiceLocator {

    public <T> T get(Class<T> serviceInterface) {
        ValueSupplier<T> supplier = getProvider(serviceInterface);
        if (supplier == null) {
            return null;
        }
        return supplier.get();
    }

    public <T> Set<T> getSet(Class<T> itemType) {
        return getSetProvider(itemType).get();
    }

    public abstract <T> ValueSupplier<T> getProvider(Class<T> serviceInterface);

    public abstract <T> ValueSupplier<Set<T>> getSetProvider(Class<T> itemType);
}
