package unnamed;

import android.content.Context;

import com.opera.android.browser.webview.WebviewBrowserView;

/**
 * The page view on a system WebView older than the modern one.
 */
public class SystemWebView extends OverscrollWebView {
    public SystemWebView(Context context, WebviewBrowserView browserView) {
        super(context, browserView);
    }
}
