/*
 * Shared INSTANCE whose get delegates to a Provider that ProviderUtils.memoize builds around a
 * ProviderFactory of ServiceConfigFactory; that Provider is created once per construction.
 */
package unnamed;

public final class ServiceConfigSupplier implements Provider {
    public static ServiceConfigSupplier INSTANCE = new ServiceConfigSupplier();
    public final Provider<ServiceConfig> supplier;

    public ServiceConfigSupplier() {
        this.supplier = ProviderUtils.memoize(new ProviderFactory<>(new ServiceConfigFactory()));
    }

    @Override
    public final Object get() {
        return supplier.get();
    }
}
