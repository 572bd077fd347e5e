package unnamed;

/**
 * Decides whether a page may ask to become the default search engine: only a known engine whose
 * host is the asking page's host, and only while it is not the default already.
 */
public class DefaultEngineSuggester {

    public FavoriteEntry findEngine(String referer) {
        String host = UrlUtils.getHost(referer);
        if (host == null || host.isEmpty()) {
            return null;
        }
        for (FavoriteEntry engine : BrowserHolder.getInstance().engines) {
            if (engine.url != null && host.equals(UrlUtils.getHost(engine.url))) {
                return engine;
            }
        }
        return null;
    }

    public boolean shouldSuggest(String referer) {
        FavoriteEntry engine = findEngine(referer);
        return engine != null && engine != BrowserHolder.getInstance().defaultEngine;
    }
}
