package unnamed;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * What the system WebView of this device can do, and how internal operaui:// pages are handed to
 * it: the WebView loads them under a file URL of the app's assets and reports that URL back.
 */
public final class DeviceCapabilities {
    public static final String LOADABLE_PREFIX = "file:///android_asset/operaui/";
    private static final String INTERNAL_PREFIX = "operaui://";

    /** A Chromium-based WebView (KitKat and later). */
    public static boolean modernWebView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static String geolocationDatabasePath;

    private DeviceCapabilities() {
    }

    public static void init() {
        if (geolocationDatabasePath == null) {
            geolocationDatabasePath = AppServices.appContext.getDir("geolocation", Context.MODE_PRIVATE).getPath();
        }
    }

    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /** The URL under which the WebView loads an internal page; other URLs are returned as they are. */
    public static String toLoadableUrl(String url) {
        if (url != null && url.startsWith(INTERNAL_PREFIX)) {
            return LOADABLE_PREFIX + url.substring(INTERNAL_PREFIX.length());
        }
        return url;
    }

    /** The internal page that a WebView URL stands for, or null when it stands for none. */
    public static String getInternalUrl(String url) {
        if (url != null && url.startsWith(LOADABLE_PREFIX)) {
            return INTERNAL_PREFIX + url.substring(LOADABLE_PREFIX.length());
        }
        return null;
    }
}
