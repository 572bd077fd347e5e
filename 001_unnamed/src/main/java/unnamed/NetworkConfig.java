package unnamed;

/**
 * Settings of the HTTP client built for the networking container.
 */
public final class NetworkConfig {
    /**
     * Adds the debug inspection and full body logging interceptors to the client.
     */
    public final boolean debugToolsEnabled;

    public NetworkConfig(boolean debugToolsEnabled) {
        this.debugToolsEnabled = debugToolsEnabled;
    }
}
