/*
 * Process-wide singleton created when the class loads. get delegates to a provider built from
 * ConfigDataModule and wrapped by ProviderUtils.memoize, so callers share that memoized provider.
 */
package unnamed;

public final class ProviderHolder implements Provider {

    public static ProviderHolder instance;
    public final Provider<ConfigData> provider;

    static {
        instance = new ProviderHolder();
    }

    public ProviderHolder() {
        provider = ProviderUtils.memoize(new ProviderFactory<>(new ConfigDataModule()));
    }

    @Override
    public final ConfigData get() {
        return provider.get();
    }
}
