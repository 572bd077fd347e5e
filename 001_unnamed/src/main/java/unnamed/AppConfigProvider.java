package unnamed;

public final class AppConfigProvider implements AnalyticsLogger {
    private final AdConfig2 config;

    public AppConfigProvider(AdConfig2 args) {
        this.config = args;
    }

    /**
     * Exposes only the request timeout part of the ad config.
     */
    @Override
    public final AdConfig2.RequestTimeoutConfig getTimeoutConfig() {
        return this.config.requestTimeout;
    }
}
