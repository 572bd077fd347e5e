package unnamed;

/**
 * Process-wide provider backed by a cached factory, so each call to get goes through the same
 * cache.
 */
public final class SharedProvider implements InstanceProvider {

  public static SharedProvider INSTANCE = new SharedProvider();

  public final InstanceProvider<ProvidedValue> provider;

  public SharedProvider() {
    ProviderFactory factory = new ProviderFactory(new ProviderSource());
    provider = ProviderUtils.cache(factory);
  }

  @Override
  public final Object get() {
    return (ProvidedValue) provider.get();
  }
}
