package unnamed;

import android.content.Context;

import com.opera.android.browser.webview.WebviewBrowserView;

/**
 * The page view on a modern system WebView.
 */
public class ModernWebView extends OverscrollWebView {
    public ModernWebView(Context context, WebviewBrowserView browserView) {
        super(context, browserView);
    }
}
