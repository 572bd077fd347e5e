/*
 * Exposes one shared data model provider: the constructor wraps a ProviderFactory over a
 * DataFactory with ProviderUtils.memoize, and get delegates to it.
 */
package unnamed;

public final class DataModelProvider implements Provider {
  public static DataModelProvider INSTANCE = new DataModelProvider();

  public final Provider<DataModel> provider;

  public DataModelProvider() {
    DataFactory factory = new DataFactory();
    ProviderFactory providerFactory = new ProviderFactory<>(factory);
    provider = ProviderUtils.memoize(providerFactory);
  }

  @Override
  public final Object get() {
    return provider.get();
  }
}
