/*
 * Supplies values through one provider per instance: AudienceFilterFlags feed a ProviderFactory,
 * ProviderUtils.memoize wraps that factory, and get delegates to the result.
 */
package unnamed;

public final class AudienceFilterSupplier implements ia1 {
    public static AudienceFilterSupplier instance = new AudienceFilterSupplier();
    public final ia1<AudienceFilter> provider;

    public AudienceFilterSupplier() {
        AudienceFilterFlags filterFlags = new AudienceFilterFlags();
        ProviderFactory factory = new ProviderFactory<>(filterFlags);
        this.provider = ProviderUtils.memoize(factory);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
