package unnamed;

/**
 * Settings an ad web view gets on top of its own defaults; a null field keeps the default.
 */
public class WebViewConfig {
    public String userAgent;
}
