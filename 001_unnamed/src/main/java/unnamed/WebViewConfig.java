package unnamed;

/**
 * Settings an ad web view gets on top of its own defaults; a null value keeps the default.
 */
public interface WebViewConfig {
    default String getUserAgent() {
        return null;
    }
}
