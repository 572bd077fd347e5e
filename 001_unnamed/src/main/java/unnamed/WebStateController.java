package unnamed;

import android.os.Build;
import android.webkit.WebView;

/**
 * The process-wide state of the WebView paths: set up once per process, then read by the
 * browser, cookie sync, proxy and history code.
 */
public final class WebStateController {
    /**
     * Cookie sync with the WebView is allowed.
     */
    public static boolean enabled = true;
    public static boolean cookieSyncBlocked;
    public static boolean proxyEnabled = true;
    /**
     * From API 19, proxy changes are told to the WebView's proxy-change receivers as a broadcast
     * instead of the WebViewCore message, which older WebViews alone have.
     */
    public static boolean useProxyBroadcast = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static boolean mhtmlSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Set once the native library is about to load; its storage may then be used.
     */
    public static boolean prepared;
    public static WebView webView;

    /**
     * A process other than the browser's keeps its WebView data apart, under its own suffix.
     */
    public static void initForProcess(String processName) {
        cookieSyncBlocked = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && processName != null) {
            int colon = processName.indexOf(':');
            WebView.setDataDirectorySuffix(colon >= 0 ? processName.substring(colon + 1) : processName);
        }
    }

    public static void prepare() {
        prepared = true;
    }

    public static boolean isEnabled() {
        return prepared;
    }

    public static WebView getWebView() {
        if (webView == null) {
            webView = new WebView(AppServices.appContext);
        }
        return webView;
    }

    public static void clearCache(boolean includeDiskFiles) {
        getWebView().clearCache(includeDiskFiles);
    }
}
