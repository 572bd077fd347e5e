package unnamed;

/**
 * How a displayed ad is fetched: through the shared WebView queue or straight from the HTTP client.
 */
public enum DisplayMode {
    WEBVIEW,
    DIRECT
}
