package unnamed;

public final class ServiceProvider2 implements Provider {

  public static ServiceProvider2 instance = new ServiceProvider2();

  public final Provider<ProvidedService> delegate;

  public ServiceProvider2() {
    ServiceFactory serviceFactory = new ServiceFactory();
    ProviderFactory providerFactory = new ProviderFactory<>(serviceFactory);
    // Every get() on this instance goes through one memoize-wrapped provider built over
    // ServiceFactory.
    this.delegate = ProviderUtils.memoize(providerFactory);
  }

  @Override
  public final Object get() {
    return delegate.get();
  }
}
