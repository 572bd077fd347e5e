package unnamed;

/**
 * Gives the ad loaders the request timeouts of the current ad config.
 */
public interface AnalyticsLogger {

    RemoteAdConfig.RequestTimeoutConfig getTimeoutConfig();
}
