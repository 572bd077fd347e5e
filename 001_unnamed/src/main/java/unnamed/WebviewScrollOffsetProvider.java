package unnamed;

import android.content.Context;

import com.opera.android.browser.webview.WebviewBrowserView;

/**
 * Web view subclass whose scroll callback reports the view's current vertical scroll offset. The
 * callback is an inner class, so each callback reads the offset of the web view that created it,
 * through the static helper that calls computeVerticalScrollOffset.
 */
public class WebviewScrollOffsetProvider extends OverscrollWebView {
    public static int verticalScrollOffset(WebviewScrollOffsetProvider webviewScrollOffsetProvider) {
        return webviewScrollOffsetProvider.computeVerticalScrollOffset();
    }

    public WebviewScrollOffsetProvider(Context context, WebviewBrowserView webviewBrowserView) {
        super(context, webviewBrowserView);
    }

    @Override
    public OverscrollWebView.ScrollCallback createScrollCallback() {
        return new ScrollOffsetState();
    }

    public class ScrollOffsetState extends OverscrollWebView.ScrollCallback {
        public ScrollOffsetState() {
            super();
        }

        @Override
        public int getScrollOffset() {
            return WebviewScrollOffsetProvider.verticalScrollOffset(WebviewScrollOffsetProvider.this);
        }
    }
}
