package unnamed;

import android.webkit.WebView;

import java.util.WeakHashMap;

/**
 * Holds the settings and the loader together with the known web views, which are kept weakly.
 */
public final class WebViewCache {
    public final WebViewLoader loader;
    public final CacheSettings settings;
    /**
     * Keys are held weakly, so an entry goes away once its web view is no longer referenced
     * elsewhere.
     */
    public final WeakHashMap<WebView, WebViewEntry> webViews;

    public WebViewCache(CacheSettings settings, WebViewLoader loader) {
        this.settings = settings;
        this.loader = loader;
        this.webViews = new WeakHashMap<>();
    }

}
