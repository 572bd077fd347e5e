/*
 * Ad view whose content is an AdWebView created through WebViewHolder, with impression tracking
 * that waits for the page. shouldTrackImpression fires the impression at once if onPageFinished
 * has set loaded, and otherwise sets impressionRequested so onPageFinished fires it. onRelease
 * destroys the web view and clears both flags. Network links the page opens go to an external
 * activity instead of loading in place, and AdWebView pauses and resumes itself as its visibility
 * changes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

// Ad view that shows its content in a WebView.

public class WebViewAdView extends AdBaseView implements AdBaseView.TouchCallback {
    /**
     * Null until createContentView runs, which is why onRelease checks it.
     */
    public WebViewHolder holder;
    /** Settings applied before a page loads; null keeps the web view's defaults. */
    public WebViewConfig settingsConfig;
    public boolean impressionRequested;
    public boolean loaded;

    public WebViewAdView(Context context) {
        super(context);
        // The view serves as its own touch callback.
        touchCallback = this;
    }

    @Override
    public void onAction() {
    }

    @Override
    public View createContentView() {
        // Creates new WebView.
        holder = new WebViewHolder(appContext, new HolderListener());
        // The web view fills the ad view; it is both added as a child and returned.
        addView(holder.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return holder.webView;
    }

    @Override
    public boolean shouldTrackImpression() {
        if (loaded) {
            trackEvent(AdEventType.IMPRESSION);
            return true;
        }
        // Returns true even when the impression is only deferred until the page finishes.
        impressionRequested = true;
        return true;
    }

    @Override
    public void onRelease() {
        if (holder != null) {
            WebViewHolder holder = this.holder;
            // The web view leaves its parent and drops its children before destroy is called on
            // it.
            WebViewHelper.removeFromParent(holder.webView);
            WebView webView = holder.webView;
            webView.removeAllViews();
            webView.destroy();
        }
        // Clears both flags so a later page starts from the not-loaded, not-requested state.
        impressionRequested = false;
        loaded = false;
    }

    public void onDetach() {
        super.trackClick();
    }

    // Lets the page callbacks reach the owning view.
    public class HolderListener implements WebViewHolder.Listener {
        /**
         * Reference to the owning ad view, read by the WebViewClient in onPageFinished.
         */
        public final WebViewAdView outer = WebViewAdView.this;
    }

    public static class WebViewHolder {
        public AdWebView webView;
        public Listener listener;

        public interface Listener {
        }

        public WebViewHolder(Context context, Listener listener) {
            // Built on the application context, not on the Context passed in.
            webView = new AdWebView(context.getApplicationContext());
            this.listener = listener;
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Listener has no methods, so the owning view is reached by casting to
                    // HolderListener and reading outer.
                    WebViewAdView adView = ((HolderListener) WebViewHolder.this.listener).outer;
                    if (adView.impressionRequested) {
                        adView.trackEvent(AdEventType.IMPRESSION);
                    } else {
                        adView.loaded = true;
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load.
                    handler.cancel();
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    WebNavigationHandler.handleRenderProcessGone(view, detail);
                    // Returning true tells the WebView the app has handled the dead renderer, so
                    // the app process is not killed.
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri url = request.getUrl();
                    // http and https links open in an external activity; other schemes return
                    // false and load in the web view.
                    if (URLUtil.isNetworkUrl(url.toString())) {
                        startExternalIntent(new Intent("android.intent.action.VIEW", url));
                        return true;
                    }
                    return false;
                }

                // Older String form of the same hook, with the same rule.
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    if (URLUtil.isNetworkUrl(url)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startExternalIntent(intent);
                        return true;
                    }
                    return false;
                }
            });
        }

        public final void startExternalIntent(Intent intent) {
            // NEW_TASK is needed because the web view's context is the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AdWebView adWebView = webView;
            adWebView.getContext().startActivity(intent);
        }
    }

    public static class AdWebView extends WebView {
        public boolean paused;

        public AdWebView(Context context) {
            super(context, null, 0);
            WebSettings webSettings = getSettings();
            // JavaScript and DOM storage are on and zoom is off before any page loads.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(false);
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
        }

        @Override
        public void onVisibilityChanged(View view, int visibility) {
            super.onVisibilityChanged(view, visibility);
            boolean nowPause;
            // Pauses once on becoming hidden; paused prevents repeated onPause calls.
            if (visibility != android.view.View.VISIBLE && !paused) {
                onPause();
                nowPause = true;
            } else {
                // Resumes only when visible again after a pause; every other case leaves paused
                // unchanged.
                if (!paused || visibility != android.view.View.VISIBLE) {
                    return;
                }
                onResume();
                nowPause = false;
            }
            paused = nowPause;
        }
    }
}
