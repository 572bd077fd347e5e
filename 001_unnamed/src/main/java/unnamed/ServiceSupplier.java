/*
 * A shared Provider whose get returns the value from a provider that ProviderUtils.memoize built
 * around a ProviderFactory over a new SuppliedServiceImpl.
 */
package unnamed;

public final class ServiceSupplier implements Provider {
    public static ServiceSupplier instance = new ServiceSupplier();
    public final Provider<SuppliedService> provider;

    public ServiceSupplier() {
        SuppliedServiceImpl impl = new SuppliedServiceImpl();
        ProviderFactory factory = new ProviderFactory(impl);
        this.provider = ProviderUtils.memoize(factory);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
