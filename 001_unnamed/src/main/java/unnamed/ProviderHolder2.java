package unnamed;

public final class ProviderHolder2 implements Provider {
  public static ProviderHolder2 INSTANCE = new ProviderHolder2();

  public final Provider<DataModel> provider;

  public ProviderHolder2() {
    DataFactory factory = new DataFactory();
    ProviderFactory providerFactory = new ProviderFactory<>(factory);
    // Built once per holder, and the shared INSTANCE means all callers use this one memoized
    // provider.
    provider = ProviderUtils.memoize(providerFactory);
  }

  @Override
  public final Object get() {
    return provider.get();
  }
}
