package unnamed;

/**
 * What the ads ask of the browser: the default search, whether personalised ads are on, and the
 * user agent to load an ad's page with.
 */
public interface ActionProvider {
    String getDefaultSearch();

    boolean isEnabled();

    String getWebviewUrl(String url);
}
