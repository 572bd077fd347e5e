package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WebBridgeManager {
    public static WebBridgeManager instance;
    public final WebViewCache settings;

    public WebBridgeManager(WebViewCache settings) {
        this.settings = settings;
    }

    /**
     * Returns an instance of WebBridgeManager which allows registering a JavaScript bridge
     * to a WebView.
     */
    public static WebBridgeManager getInstance() {
        // Null until initialize has been called.
        return instance;
    }

    /**
     * Initializes JavaScript bridge.
     */
    public static synchronized void initialize(Context context) {
        Preconditions.checkNotNull(context);
        // Only the first call builds the instance; later calls are ignored, even with another
        // context.
        if (instance == null) {
            // The singleton keeps the application context, not the caller's, so it does not hold
            // on to an activity.
            Context appContext = context.getApplicationContext();
            ExecutorService executor = Executors.newCachedThreadPool();
            ClientPreferences preferences = new ClientPreferences(appContext, "BISKI_CLIENT", null);
            ConfigLoader loader = new ConfigLoader(preferences, appContext.getPackageName(), executor);
            BridgeSettings settings = BridgeSettings.create(appContext, executor, loader);
            instance = new WebBridgeManager(new WebViewCache(settings, loader));
        }
    }

    /**
     * Makes a WebView available to the JavaScript bridge.
     * @param webview WebView which is intended to call the JavaScript bridge.
     */
    public final void registerWebView(WebView webview, List<String> allowedCustomSchemes) {
        Preconditions.checkMainThread("Must be called on the main application thread.");
        // A WebView that is already registered is skipped, so its interface is added at most once.
        if (!settings.webViews.containsKey(webview)) {
            BridgeSettings bridgeSettings = settings.bridgeSettings;
            ConfigLoader loader = settings.loader;
            bridgeSettings.prepare();
            WebViewContext webViewContext = new WebViewContext(webview, allowedCustomSchemes, loader, bridgeSettings.options);
            BridgeHandler handler = new BridgeHandler(webViewContext, bridgeSettings, loader);
            // The JavaScript interface is only attached from API 21 on
            if (Build.VERSION.SDK_INT >= 21) {
                webview.addJavascriptInterface(new JavascriptBridge(handler), "_gmptnl");
            }
            // Below API 21 the WebView is still recorded, just without the interface.
            settings.webViews.put(webview, webViewContext);
        }
    }

    /**
     * Returns whether the URL is allowed.
     */
    public final boolean isAllowedUri(Uri uri) {
        return BridgeSettings.isAllowedUri(uri);
    }
}
