package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The sign-in web view inside its container, with the client that reports when a page has
 * loaded.
 */
public class SyncWebViewHolder {
    public final BrowserWebView webView;
    public Client client;
    public boolean pageFinished;

    public SyncWebViewHolder(Context context, ViewGroup container, BrowserWebView.WindowListener windowListener) {
        webView = new BrowserWebView(context, new BrowserWebView.Config(null), true);
        webView.setWindowListener(windowListener);
        container.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reports each finished page once through onPageLoaded; a page that failed reports error.
     * Its event listener is on the bus while the holder is shown.
     */
    public static class Client extends WebViewClient {
        public final String tag;
        public final SyncWebViewHolder holder;
        public final Object eventListener = new Object();
        public boolean error;

        public Client(String tag, SyncWebViewHolder holder) {
            this.tag = tag;
            this.holder = holder;
            if (holder != null) {
                holder.client = this;
            }
        }

        public void onPageLoaded(boolean error) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            error = false;
            if (holder != null) {
                holder.pageFinished = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            error = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (holder != null) {
                if (holder.pageFinished) {
                    return;
                }
                holder.pageFinished = true;
            }
            onPageLoaded(error);
        }
    }
}
