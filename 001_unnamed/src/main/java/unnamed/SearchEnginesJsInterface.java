package unnamed;

import android.webkit.WebView;

/**
 * The page-side API, as operamini_searchEnginesPrivate, through which a search page may ask to be
 * added as a search engine.
 */
public class SearchEnginesJsInterface {
    public interface Delegate {
    }

    public final WebView webView;
    public final Delegate delegate;

    public SearchEnginesJsInterface(WebView webView, Delegate delegate) {
        this.webView = webView;
        this.delegate = delegate;
    }
}
