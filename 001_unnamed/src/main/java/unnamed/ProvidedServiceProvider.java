/*
 * Supplies a ProvidedService through a ServiceFactory-backed ProviderFactory wrapped by
 * ProviderUtils.memoize; get forwards to that delegate, and a static instance is created at class
 * load.
 */
package unnamed;

public final class ProvidedServiceProvider implements Provider {

  public static ProvidedServiceProvider instance = new ProvidedServiceProvider();

  public final Provider<ProvidedService> delegate;

  public ProvidedServiceProvider() {
    ServiceFactory serviceFactory = new ServiceFactory();
    ProviderFactory providerFactory = new ProviderFactory<>(serviceFactory);
    this.delegate = ProviderUtils.memoize(providerFactory);
  }

  @Override
  public final Object get() {
    return delegate.get();
  }
}
