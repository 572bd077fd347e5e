package unnamed;

import android.os.Build;
import android.webkit.WebView;

/**
 * What the system WebView of this process offers and allows: cookie sync, the Turbo proxy, web
 * archives, and one shared WebView for the process-wide calls (cache, SSL preferences).
 */
public final class WebStateController {
    public static boolean enabled = true;
    public static boolean proxyEnabled = true;
    public static boolean useProxyBroadcast = Build.VERSION.SDK_INT >= 19;
    public static boolean mhtmlSupported = Build.VERSION.SDK_INT >= 19;
    public static boolean cookieSyncBlocked;
    /** The native history-state storage; off while the native library is not loaded. */
    public static boolean nativeState;
    private static WebView webView;

    private WebStateController() {
    }

    /**
     * A WebView in a process other than the browser's keeps its data apart from the browser's.
     */
    public static void initForProcess(String processName) {
        if (Build.VERSION.SDK_INT >= 28 && processName != null) {
            int colon = processName.indexOf(':');
            if (colon >= 0) {
                WebView.setDataDirectorySuffix(processName.substring(colon + 1));
            }
        }
    }

    /** Runs before the native library loads. */
    public static void prepare() {
        nativeState = false;
    }

    public static boolean isEnabled() {
        return nativeState;
    }

    public static WebView getWebView() {
        MainThreadUtils.initialize();
        if (webView == null) {
            webView = new WebView(AppServices.appContext);
        }
        return webView;
    }

    public static void clearCache(boolean includeDiskFiles) {
        getWebView().clearCache(includeDiskFiles);
    }
}
