/*
 * A shared Provider whose get returns the value from a provider that ProviderUtils.memoize built
 * around a ProviderFactory over a new SuppliedQualifierImpl.
 */
package unnamed;

public final class QualifierSupplier implements Provider {
    public static QualifierSupplier instance = new QualifierSupplier();
    public final Provider<SuppliedQualifier> provider;

    public QualifierSupplier() {
        SuppliedQualifierImpl impl = new SuppliedQualifierImpl();
        ProviderFactory factory = new ProviderFactory(impl);
        this.provider = ProviderUtils.memoize(factory);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
