package unnamed;

/**
 * The settings a WebView engine is made with; the engine's views and their clients share one.
 */
public class WebviewConfig {
}
