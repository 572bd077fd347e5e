/*
 * Singleton provider whose get delegates to a provider built by ProviderUtils.memoize around a
 * ServiceModule factory.
 */
package unnamed;

public final class ServiceHandleProvider implements Provider {

    public static ServiceHandleProvider instance = new ServiceHandleProvider();
    public final Provider<ServiceHandle> provider;

    public ServiceHandleProvider() {
        provider = ProviderUtils.memoize(new ProviderFactory<>(new ServiceModule()));
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
