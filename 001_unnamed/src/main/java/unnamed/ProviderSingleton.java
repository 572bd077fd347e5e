package unnamed;

/**
 * A shared instance holding a cached provider of {@link ProvidedInstance}.
 */
public final class ProviderSingleton implements Provider {
    public static ProviderSingleton INSTANCE = new ProviderSingleton();
    public final Provider<ProvidedInstance> provider;

    public ProviderSingleton() {
        // The factory is wrapped once at construction, so every get() goes through the same
        // singleton provider.
        provider = ProviderUtils.memoize(
                new ProviderFactory<>(new InstanceModule()));
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
