package unnamed;

@AdsComponent
public final class ConfigHolder3 {
    public final ConfigSource config;

    /**
     * Holds the given ConfigSource and nothing else.
     */
    public ConfigHolder3(ConfigSource config)
    {
        this.config = config;
    }
}
