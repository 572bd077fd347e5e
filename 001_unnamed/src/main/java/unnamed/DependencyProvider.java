/*
 * Builds its provider by wrapping a ProviderFactory over a new ComponentFactory with
 * ProviderUtils.memoize, and get returns that provider's value cast to ProvidedComponent.
 */
package unnamed;

public final class DependencyProvider implements Provider {
    public DependencyProvider() {
        ProviderFactory factory = new ProviderFactory(new ComponentFactory());
        provider = ProviderUtils.memoize(factory);
    }

    public static DependencyProvider INSTANCE = new DependencyProvider();
    public final Provider<ProvidedComponent> provider;

    @Override
    public final Object get() {
        return (ProvidedComponent) provider.get();
    }
}
