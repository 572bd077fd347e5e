/*
 * Serves the request-timeout section of a RemoteAdConfig that is held from construction.
 */
package unnamed;

public final class AppConfigProvider implements AnalyticsLogger {
    private final RemoteAdConfig config;

    public AppConfigProvider(RemoteAdConfig args) {
        this.config = args;
    }

    @Override
    public final RemoteAdConfig.RequestTimeoutConfig getTimeoutConfig() {
        return this.config.requestTimeout;
    }
}
