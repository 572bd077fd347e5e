/*
 * Singleton Provider whose get() returns the value from a memoized wrapper around a
 * ProviderFactory built on a new ProviderSource.
 */
package unnamed;

public final class SharedProvider implements Provider {

  public static SharedProvider INSTANCE = new SharedProvider();

  public final Provider<ProviderSource> provider;

  public SharedProvider() {
    ProviderFactory factory = new ProviderFactory(new ProviderSource());
    provider = ProviderUtils.memoize(factory);
  }

  @Override
  public final Object get() {
    return provider.get();
  }
}
