/*
 * A full-screen overlay that shows a web page above a bottom toolbar with back, forward, refresh
 * and close buttons. create builds the view, configures the WebView, loads the URL, wires the
 * buttons and keys, and attaches the overlay to the root view found from the anchor. close tears
 * everything down once and then notifies the parent AdBaseView. The Back key goes back in history
 * while it can, and closes the overlay otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class WebViewOverlay extends RelativeLayout implements View.OnKeyListener {
    /**
     * Taken once, when the class loads, so all overlays share this id. For the ABOVE rule it only
     * has to be distinct within one overlay's own layout.
     */
    public static final int viewId;
    public WebViewConfig listener;
    public String url;
    public AdBaseView parent;
    public boolean closed;
    public Context context;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton refreshButton;
    public ImageButton closeButton;
    public WebView webView;

    static {
        // Reserve a unique view id from the shared counter, wrapping back to 1 near Long.MAX_VALUE
        while (true) {
            // If another thread moves the counter between the read and the swap, compareAndSet
            // fails and the loop reads again. The id is the value before the increment: a counter
            // at 5 gives viewId 5 and leaves 6. The int cast keeps only the low 32 bits.
            long current = AdUrlUtils.nextId.get();
            long next = 1L;
            long incremented = current + 1L;
            if (incremented <= 0x7FFFFFFFFFFFFFFEL) {
                next = incremented;
            }
            if (AdUrlUtils.nextId.compareAndSet(current, next)) {
                viewId = (int) current;
                break;
            }
        }
    }

    public WebViewOverlay(Context context) {
        super(context, null, 0);
        this.context = context;
        // The overlay is made focusable in touch mode and takes focus, so key events, the Back key
        // among them, reach onKey.
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.setOnKeyListener(this);
        LinearLayout root = new LinearLayout(this.context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout content = new RelativeLayout(this.context);
        // content takes its wrapped height inside the vertical root, and the toolbar is pinned to
        // its bottom.
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(content);
        LinearLayout toolbar = new LinearLayout(this.context);
        toolbar.setId(WebViewOverlay.viewId);
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        toolbar.setLayoutParams(toolbarParams);
        toolbar.setBackgroundDrawable(IconAsset.BACKGROUND.create(this.context));
        content.addView(toolbar);
        this.backButton = this.createButton(IconAsset.LEFT_ARROW.create(this.context));
        this.forwardButton = this.createButton(IconAsset.RIGHT_ARROW.create(this.context));
        this.refreshButton = this.createButton(IconAsset.REFRESH.create(this.context));
        this.closeButton = this.createButton(IconAsset.CLOSE.create(this.context));
        toolbar.addView(this.backButton);
        toolbar.addView(this.forwardButton);
        toolbar.addView(this.refreshButton);
        toolbar.addView(this.closeButton);
        // Built on the application context, not the context passed in.
        this.webView = new WebView(this.context.getApplicationContext());
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The web view fills the space above the toolbar.
        webViewParams.addRule(RelativeLayout.ABOVE, WebViewOverlay.viewId);
        this.webView.setLayoutParams(webViewParams);
        content.addView(this.webView);
        this.addView(root);
    }

    public final ImageButton createButton(Drawable drawable) {
        ImageButton button = new ImageButton(this.context);
        // Each of the four buttons has weight 1, so they split the toolbar's spare width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(params);
        button.setImageDrawable(drawable);
        return button;
    }

    public final void close() {
        // Guarded by closed, so a second call, for example from both the close button and the Back
        // key, does nothing.
        if (this.closed) {
            return;
        }

        WebView view = this.webView;
        if (view != null) {
            // Loading stops and both key listeners are removed before the views are detached.
            view.stopLoading();
            this.webView.setOnKeyListener(null);
        }

        this.setOnKeyListener(null);
        this.removeAllViews();
        // The WebView is destroyed only after removeAllViews has taken it out of this layout; the
        // local reference is used because the field keeps pointing at it.
        if (view != null) {
            view.destroy();
        }
        WebViewHelper.removeFromParent(this);
        this.closed = true;
        // The owning AdBaseView, when set, is told through onAdShown after the overlay has been
        // removed.
        AdBaseView owner = this.parent;
        if (owner != null) {
            owner.onAdShown();
        }
    }

    public static void closeOverlay(WebViewOverlay overlay) {
        overlay.close();
    }

    public static WebViewOverlay create(Context context, String url, View anchor, WebViewConfig listener) {
        WebViewOverlay overlay = new WebViewOverlay(context);
        overlay.listener = listener;
        overlay.url = url;
        WebSettings settings = overlay.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        // This runs after the defaults above, so the listener's settings can override them.
        WebViewHelper.applySettings(overlay.listener, settings);
        if (!overlay.url.startsWith("http")) {
            overlay.url = "about:blank";
        }

        overlay.webView.loadUrl(overlay.url);
        WebViewHelper.prepare(overlay.webView);
        // The WebView gets the same key listener, so Back works whether the overlay or the page
        // has focus.
        overlay.webView.setOnKeyListener(overlay);
        overlay.webView.setWebViewClient(new OverlayWebViewClient(overlay));
        overlay.backButton.setBackgroundColor(Color.TRANSPARENT);
        overlay.backButton.setOnClickListener(new BackClickListener(overlay));
        overlay.forwardButton.setBackgroundColor(Color.TRANSPARENT);
        overlay.forwardButton.setOnClickListener(new ForwardClickListener(overlay));
        overlay.refreshButton.setBackgroundColor(Color.TRANSPARENT);
        overlay.refreshButton.setOnClickListener(new RefreshClickListener(overlay));
        overlay.closeButton.setBackgroundColor(Color.TRANSPARENT);
        overlay.closeButton.setOnClickListener(new CloseClickListener(overlay));
        overlay.closed = false;
        // When no container is found, the overlay is returned without being attached.
        ViewGroup container = (ViewGroup) WebViewHelper.findRootView(context, anchor);
        if (container != null) {
            container.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        return overlay;
    }

    /**
     * Only the release of Back is consumed; its press and every other key return false and are
     * passed on.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Back released: go back in history, or close when there is none.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            WebView current = this.webView;
            if (current != null && current.canGoBack()) {
                this.webView.goBack();
            } else {
                this.close();
            }

            return true;
        }

        return false;
    }

    /**
     * Overrides nothing, so it keeps WebViewClient's default behaviour, and having a client set
     * makes links load inside this WebView.
     */
    public static final class OverlayWebViewClient extends WebViewClient {
        public final WebViewOverlay overlay;

        public OverlayWebViewClient(WebViewOverlay overlay) {
            this.overlay = overlay;
        }
    }

    public static final class BackClickListener implements View.OnClickListener {
        public final WebViewOverlay overlay;

        public BackClickListener(WebViewOverlay overlay) {
            this.overlay = overlay;
        }

        /**
         * Unlike the Back key, this button does nothing when there is no history.
         */
        @Override
        public void onClick(View v) {
            if (overlay.webView != null && overlay.webView.canGoBack()) {
                overlay.webView.goBack();
            }
        }
    }

    public static final class ForwardClickListener implements View.OnClickListener {
        public final WebViewOverlay overlay;

        public ForwardClickListener(WebViewOverlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onClick(View v) {
            if (overlay.webView != null && overlay.webView.canGoForward()) {
                overlay.webView.goForward();
            }
        }
    }

    public static final class RefreshClickListener implements View.OnClickListener {
        public final WebViewOverlay overlay;

        public RefreshClickListener(WebViewOverlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onClick(View v) {
            if (overlay.webView != null) {
                overlay.webView.reload();
            }
        }
    }

    public static final class CloseClickListener implements View.OnClickListener {
        public final WebViewOverlay overlay;

        public CloseClickListener(WebViewOverlay overlay) {
            this.overlay = overlay;
        }

        /**
         * Uses the same close as the Back key, so the closed guard covers both.
         */
        @Override
        public void onClick(View v) {
            overlay.close();
        }
    }
}
