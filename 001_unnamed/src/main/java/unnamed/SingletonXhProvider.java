/*
 * Supplies XhApi through one shared instance. That instance holds a provider built by
 * ProviderUtils.memoize over a factory-backed provider, and get forwards to it.
 */
package unnamed;

public final class SingletonXhProvider implements Provider<XhApi> {

  public static SingletonXhProvider INSTANCE = new SingletonXhProvider();

  public final Provider<XhApi> provider;

  public SingletonXhProvider() {
    XhApiFactory factory = new XhApiFactory();
    ProviderFactory<XhApi> wrapped = new ProviderFactory<>(factory);
    provider = ProviderUtils.memoize(wrapped);
  }

  @Override
  public final XhApi get() {
    return provider.get();
  }
}
