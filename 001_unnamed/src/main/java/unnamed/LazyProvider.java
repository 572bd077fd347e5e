package unnamed;

/**
 * Calls its supplier on the first get and keeps the value for later calls.
 */
public class LazyProvider<T> implements ValueSupplier<T> {
    public static final Object UNINITIALIZED = new Object();

    public volatile Object instance = UNINITIALIZED;
    public volatile ValueSupplier<T> supplier;

    public LazyProvider(ValueSupplier<T> supplier) {
        this.supplier = supplier;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = supplier.get();
                    instance = result;
                    supplier = null;
                }
            }
        }
        return (T) result;
    }
}
