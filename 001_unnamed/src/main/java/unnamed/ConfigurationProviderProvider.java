package unnamed;

/**
 * Lazy lookup of the ConfigurationProvider from the container, with an optional qualifier and
 * default.
 */
public final class ConfigurationProviderProvider extends n47 implements d47 {

    public final xh7 contextData;
    public final uh7 qualifier;
    public final d47 defaultValue;

    public ConfigurationProviderProvider(xh7 contextData, uh7 qualifier, d47 defaultValue) {
        super(0);
        this.contextData = contextData;
        this.qualifier = qualifier;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object invoke() {
        return this.contextData.a(t47.a(ConfigurationProvider.class), this.qualifier, this.defaultValue);
    }
}
