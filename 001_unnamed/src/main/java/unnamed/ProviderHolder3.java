package unnamed;

public final class ProviderHolder3 implements Provider {

    public static ProviderHolder3 instance = new ProviderHolder3();
    public final Provider<ServiceHandle> provider;

    public ProviderHolder3() {
        // Wrapped once per holder; every get call goes through this single provider.
        provider = ProviderUtils.memoize(new ProviderFactory<>(new ServiceModule()));
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
