/*
 * Shared INSTANCE whose get delegates to a Provider that ProviderUtils.memoize builds around a
 * ProviderFactory of FeatureConfigFactory; that Provider is created once per construction.
 */
package unnamed;

public final class FeatureConfigSupplier implements Provider {
    public static FeatureConfigSupplier INSTANCE = new FeatureConfigSupplier();
    public final Provider<FeatureConfig> supplier;

    public FeatureConfigSupplier() {
        this.supplier = ProviderUtils.memoize(new ProviderFactory<>(new FeatureConfigFactory()));
    }

    @Override
    public final Object get() {
        return supplier.get();
    }
}
