package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * The URL tests that the page engines share; UrlUtils adds the rest.
 */
public class UrlBase {
    /** Length of "data:". */
    public static final int DATA_URL_PREFIX_LENGTH = 5;

    /** An operaui:// or opera: page, which the browser makes itself. */
    public static boolean isInternalUrl(String url) {
        return url != null && (url.startsWith("operaui://") || url.startsWith("opera:"));
    }

    public static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** A URL that the browser loads itself rather than handing it to another app. */
    public static boolean isSpecialScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        switch (scheme.toLowerCase(Locale.US)) {
            case "http":
            case "https":
            case "ftp":
            case "file":
            case "data":
            case "blob":
            case "about":
            case "javascript":
            case "operaui":
            case "opera":
                return true;
            default:
                return false;
        }
    }

    /** Only web pages go to the history. */
    public static boolean shouldRecordVisit(String url) {
        return url != null && isWebUri(Uri.parse(url));
    }

    /** The Save-Data header is only sent to web servers. */
    public static boolean supportsSaveData(String url) {
        return shouldRecordVisit(url);
    }

    /** Typed text without a scheme has to be fixed up into a URL. */
    public static boolean needsFixup(String input) {
        return !TextUtils.isEmpty(input) && Uri.parse(input).getScheme() == null;
    }

    public static String normalize(String url) {
        return url == null ? null : url.trim();
    }

    /** Null when url is no valid URL. */
    public static URL parseUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** scheme://host[:port] of url, or null. */
    public static String extractOrigin(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        String origin = uri.getScheme() + "://" + uri.getHost();
        return uri.getPort() == -1 ? origin : origin + ":" + uri.getPort();
    }
}
