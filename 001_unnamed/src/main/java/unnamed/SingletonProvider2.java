package unnamed;

/**
 * A global Provider whose get returns the Payload2 from a ProviderFactory over ModuleProvider,
 * wrapped once by ProviderUtils.memoize.
 */
public final class SingletonProvider2 implements Provider {

    public static SingletonProvider2 INSTANCE = new SingletonProvider2();

    public final Provider<Payload2> provider;

    public SingletonProvider2() {
        provider = ProviderUtils.memoize(new ProviderFactory<>(new ModuleProvider()));
    }

    @Override
    public final Object get() {
        return (Payload2) provider.get();
    }
}
