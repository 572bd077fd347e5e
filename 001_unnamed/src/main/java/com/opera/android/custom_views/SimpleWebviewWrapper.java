/*
 * Wraps a web view in a frame layout and forwards page events to a listener, which every use casts
 * to WebViewHost.PageListener. Navigations pass through an optional URL predicate, and a page's
 * request to show a custom view swaps the web view for a full-size container. The inner WebClient
 * keeps the loading flag and the current and start URLs, which canNavigateBack and goBack read;
 * CustomChromeClient relays progress and titles. Callbacks queued in pendingCallbacks run on a
 * reload history update, or when a finished load finds clearHistoryPending set. After destroy the
 * web view field is null, and loadUrl, canNavigateBack, pause and resume then return early.
 */
package com.opera.android.custom_views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.opera.android.R;

import java.util.HashSet;
import java.util.Set;

import unnamed.BasicWebView;
import unnamed.Predicate;
import unnamed.WebViewHost;

public class SimpleWebviewWrapper extends FrameLayout {
    public BasicWebView webView;
    /**
     * True from onPageStarted until onLoadFinished.
     */
    public boolean loading;
    public Predicate<String> urlFilter;
    public WrapperListener listener;
    /**
     * URL of the page most recently started, set in onPageStarted.
     */
    public String currentUrl;
    /**
     * First URL that finished committed and without error; once set it is never replaced.
     */
    public String startUrl;
    public FrameLayout customViewContainer;
    public CustomChromeClient chromeClient;
    /**
     * When true, the next onLoadFinished clears it and runs pendingCallbacks; a reload history
     * update also clears it and runs them.
     */
    public boolean clearHistoryPending;
    /**
     * Success flag of the last finished load.
     */
    public boolean pageCommitted;
    /**
     * Run and emptied together by WebClient.runPendingCallbacks; as a set, the same callback
     * object added twice runs only once.
     */
    public final Set<Callback> pendingCallbacks = new HashSet<>();

    public interface Callback {
        void execute();
    }

    public interface WrapperListener {
    }

    /**
     * Static hook used by WebClient; it only notifies the listener of a state change.
     */
    public static void onHistoryUpdated(SimpleWebviewWrapper wrapper) {
        wrapper.notifyListener();
    }

    /**
     * Returns false whatever the listener does; both WebClient callers ignore the result.
     */
    public static boolean notifyUrlChanged(SimpleWebviewWrapper wrapper, String url) {
        if (wrapper.listener != null) {
            ((WebViewHost.PageListener) wrapper.listener).onUrlLoading(url);
        }
        return false;
    }

    public SimpleWebviewWrapper(Context context) {
        this(context, null);
    }

    public SimpleWebviewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleWebviewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 of the styleable is read as a flag that disables JavaScript in the new web view,
        // defaulting to false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleWebviewWrapper);
        boolean disableJS = a.getBoolean(0, false);
        a.recycle();

        chromeClient = new CustomChromeClient();
        webView = new BasicWebView(getContext(), chromeClient, disableJS);
        webView.setWebViewClient(new WebClient());
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(webView);
        // The container is added after the web view, so it draws on top when shown; it starts GONE
        // until a custom view arrives.
        customViewContainer = new FrameLayout(getContext());
        customViewContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(customViewContainer);
        customViewContainer.setVisibility(GONE);

        notifyListener();

        int sdkInt = Build.VERSION.SDK_INT;
    }

    public void setUrlFilter(Predicate<String> filter) {
        this.urlFilter = filter;
    }

    public void setListener(WrapperListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears the URL before the web view starts loading it.
     */
    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        if (listener != null)
            ((WebViewHost.PageListener) listener).onUrlLoading(url);
        webView.loadUrl(url);
    }

    public boolean canNavigateBack() {
        if (webView == null) {
            return false;
        }
        boolean canGoBackInWebView = webView.canGoBack();
        if (canGoBackInWebView) {
            return true;
        }
        // While a load is in progress, fall back to the remembered start URL.
        boolean canGetBackUnavoidable;
        // With no start URL yet, or when idle, the web view's own history decides. During a load,
        // going back is allowed if the loading page differs from the start page: start a.com while
        // loading b.com gives true, but reloading a.com gives false.
        if (startUrl == null || !loading) {
            canGetBackUnavoidable = false;
        } else {
            canGetBackUnavoidable = !currentUrl.equals(startUrl);
        }
        return canGetBackUnavoidable;
    }

    /**
     * Detaches both clients before stopping the load so no later callback reaches this wrapper. It
     * then unparents and destroys the view; nulling the field makes a second call do nothing.
     */
    public void destroy() {
        if (webView != null) {
            webView.setWebChromeClient(null);
            chromeClient = null;
            webView.setWebViewClient(null);
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public void goBack() {
        if (!canNavigateBack())
        	return;
        // While loading, the load is stopped first. History is stepped back only when the current
        // URL matches the web view's original URL; otherwise stopping is the only action.
        if (loading) {
        	webView.stopLoading();
            if (currentUrl.equals(webView.getOriginalUrl())) {
                webView.goBack();
            }
        } else {
            webView.goBack();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return webView.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        webView.setOnKeyListener(l);
    }

    public void pause() {
        if (webView == null)
            return;
        webView.onPause();
    }

    /**
     * Final because the constructor calls it.
     */
    public final void notifyListener() {
        if (listener != null)
            ((WebViewHost.PageListener) listener).onStateChanged();
    }

    public void resume() {
        if (webView == null)
            return;
        webView.onResume();
    }

    /**
     * customViewEnabled starts false, so unless it is set, both show callbacks defer to the base
     * adapter and this class only relays progress and titles.
     */
    public class CustomChromeClient extends BasicWebView.ChromeClientAdapter {
        public View customView;
        public WebChromeClient.CustomViewCallback customViewCallback;
        public boolean customViewEnabled;

        public CustomChromeClient() {
            super(null);
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView: restores the web view, empties the container, and tells the
            // page once through the saved callback. Nulling customView lets a later show be
            // accepted.
            super.onHideCustomView();

            // Does nothing when no custom view is showing.
            if (customView == null) return;

            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            customViewContainer.removeAllViews();

            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }

            customView = null;

            if (listener != null) {
                WebViewHost.PageListener pageListener = (WebViewHost.PageListener) listener;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null)
                ((WebViewHost.PageListener) listener).this$0.progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                ((WebViewHost.PageListener) listener).onTitleReceived();
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     WebChromeClient.CustomViewCallback callback) {
            if (!customViewEnabled) {
                super.onShowCustomView(view, requestedOrientation, callback);
                return;
            }

            // The orientation variant is routed into the two-argument overload so both share one
            // path.
            onShowCustomView(view, callback);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (!customViewEnabled) {
                super.onShowCustomView(view, callback);
                return;
            }

            // Only one custom view at a time: a second request is refused by telling its own
            // callback it is already hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            customViewCallback = callback;

            customViewContainer.addView(customView);

            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);

            if (listener != null) {
                WebViewHost.PageListener pageListener = (WebViewHost.PageListener) listener;
            }
        }
    }

    public class WebClient extends BasicWebView.WebClientAdapter {
        public WebClient() {
            super("SimpleWebviewWrapper");
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // With no filter every URL passes. A blocked URL is reported to the listener and true
            // is returned, which tells WebView the host handled it, so nothing loads.
            boolean doApply = urlFilter == null || urlFilter.apply(url);
            if (doApply) {
                notifyUrlChanged(SimpleWebviewWrapper.this, url);
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                if (listener != null) {
                    ((WebViewHost.PageListener) listener).onUrlBlocked(url);
                }
                return true;
            }
        }

        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same filter rule for the older string-based callback.
            boolean doApply = urlFilter == null || urlFilter.apply(url);
            if (doApply) {
                notifyUrlChanged(SimpleWebviewWrapper.this, url);
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                if (listener != null) {
                    ((WebViewHost.PageListener) listener).onUrlBlocked(url);
                }
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The error flag is cleared at each start so hadError in onLoadFinished reflects only
            // this load.
            setHadError(false);
            loading = true;
            currentUrl = url;
            notifyListener();
            if (listener != null)
                ((WebViewHost.PageListener) listener).this$0.progressBar.start();
        }

        @Override
        public void onLoadFinished(boolean success) {
            pageCommitted = success;
            loading = false;
            boolean hadError = hadError();
            // Remember the first cleanly loaded page as the start URL.
            if (pageCommitted && !hadError && startUrl == null) {
                startUrl = currentUrl;
            }
            notifyListener();
            // The bar is finished only if the host's wrapper reports it is no longer loading.
            if (listener != null
                    && !((WebViewHost.PageListener) listener).this$0.webViewWrapper.isLoading()) {
                ((WebViewHost.PageListener) listener).this$0.progressBar.finish();
            }
            if (SimpleWebviewWrapper.this.clearHistoryPending) {
                SimpleWebviewWrapper.this.clearHistoryPending = false;
                runPendingCallbacks();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            onHistoryUpdated(SimpleWebviewWrapper.this);
            // Only a reload ends the wait here; an ordinary history update just notifies the
            // listener.
            if (isReload) {
                SimpleWebviewWrapper.this.clearHistoryPending = false;
                runPendingCallbacks();
            }
        }

        /**
         * Copies and clears the set before running, so a callback that queues another leaves it
         * for the next run, and the set is never changed during the loop.
         */
        public final void runPendingCallbacks() {
            Set<Callback> callbacks = new HashSet<>(pendingCallbacks);
            pendingCallbacks.clear();
            for (Callback callback : callbacks) {
                callback.execute();
            }
        }
    }
}
