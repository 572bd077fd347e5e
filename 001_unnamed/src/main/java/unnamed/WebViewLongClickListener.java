/*
 * Handles long presses on an OverscrollWebView by hit-testing the touched element: links and plain
 * images open the browser view's context menu right away, linked images ask the web view for the
 * link URL through its message handler, and other elements are left alone.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.opera.android.browser.webview.WebviewBrowserView;

public class WebViewLongClickListener implements View.OnLongClickListener  {
    public final OverscrollWebView webView;

    public WebViewLongClickListener(OverscrollWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View view) {
        WebView.HitTestResult result = webView.getHitTestResult();
        int type = result.getType();
        // Images and links open the context menu directly.
        if (type != WebView.HitTestResult.SRC_ANCHOR_TYPE && type != WebView.HitTestResult.IMAGE_TYPE) {
            // A linked image's link is requested asynchronously, and messageHandler gets the hit
            // result as the message object.
            if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                Message msg = webView.messageHandler.obtainMessage(0, result);
                msg.setTarget(webView.messageHandler);
                webView.requestFocusNodeHref(msg);
                webView.pullTriggered = true;
            }
        } else {
            OverscrollWebView webView = this.webView;
            WebviewBrowserView webviewBrowserView = webView.browserView;
            String url = webView.getUrl();
            // Both title and extra come from getExtra, which is the link URL or image source for
            // these hit types; url is the page address.
            String title = result.getExtra();
            String extra = result.getExtra();
            OverscrollWebView.HitTestMenuInfo menuInfo = webView.new HitTestMenuInfo(result, title, extra, url);
            webviewBrowserView.contextMenuHost.showContextMenu(menuInfo);
            // Setting pullTriggered makes onLongClick return true and consume the long press.
            this.webView.pullTriggered = true;
        }
        // For other hit types the field is not touched, so this returns whatever it held before.
        return webView.pullTriggered;
    }
}
