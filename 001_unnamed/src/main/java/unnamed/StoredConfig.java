package unnamed;

/**
 * An ad config with the number of ad opportunities counted against it since it was loaded.
 */
public final class StoredConfig {
    public final Credentials config;
    public final int retryCount;

    public StoredConfig(Credentials config, int retryCount) {
        this.config = config;
        this.retryCount = retryCount;
    }
}
