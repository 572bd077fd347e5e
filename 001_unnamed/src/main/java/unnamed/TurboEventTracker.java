package unnamed;

import android.webkit.WebViewClient;

/**
 * The WebView client of a page: it tells when the Turbo proxy failed the page, so that the page
 * is loaded again directly.
 */
public class TurboEventTracker extends WebViewClient {
    public final String tag;
    public final WebviewConfig config;
    public boolean turboFallback;

    public TurboEventTracker(String tag, WebviewConfig config) {
        this.tag = tag;
        this.config = config;
    }

    public boolean isSavedPageUrl(String url) {
        return false;
    }

    public boolean isTurboFallback() {
        return turboFallback;
    }

    public void setTurboFallback(boolean turboFallback) {
        this.turboFallback = turboFallback;
    }

    /** The address to show for a loaded one. */
    public String resolveUrl(String url) {
        return url;
    }
}
