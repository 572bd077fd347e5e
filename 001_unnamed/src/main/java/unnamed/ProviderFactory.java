package unnamed;

/**
 * Provides the one instance it was made with.
 */
public final class ProviderFactory<T> implements Provider<T> {
    public final T instance;

    public ProviderFactory(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
