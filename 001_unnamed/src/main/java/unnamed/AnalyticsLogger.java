package unnamed;

/**
 * Gives the ad loaders the request timeouts of the current ad config.
 */
public interface AnalyticsLogger {

    AdConfig2.RequestTimeoutConfig getTimeoutConfig();
}
