// Stands in for the native library's URL objects (GURL): each handle keeps its URL text; a valid
// http(s) URL is kept canonical (scheme and host in lower case, "/" for an empty path).
package com.opera.android.utilities;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Implements(GURL.class)
public class ShadowGURL {
    static final Map<Long, String> urls = new HashMap<>();
    static long nextHandle = 1;

    @Resetter
    public static synchronized void reset() {
        urls.clear();
    }

    @Implementation
    protected static synchronized long nativeInit(String url) {
        long handle = nextHandle++;
        urls.put(handle, canonical(url == null ? "" : url.trim()));
        return handle;
    }

    static String canonical(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if (scheme == null || uri.getHost() == null) return url;
            scheme = scheme.toLowerCase(Locale.ROOT);
            if (!scheme.equals("http") && !scheme.equals("https")) return url;
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            StringBuilder out = new StringBuilder(scheme).append("://");
            if (uri.getRawUserInfo() != null) out.append(uri.getRawUserInfo()).append('@');
            out.append(uri.getHost().toLowerCase(Locale.ROOT));
            int defaultPort = scheme.equals("http") ? 80 : 443;
            if (uri.getPort() != -1 && uri.getPort() != defaultPort) out.append(':').append(uri.getPort());
            out.append(path);
            if (uri.getRawQuery() != null) out.append('?').append(uri.getRawQuery());
            if (uri.getRawFragment() != null) out.append('#').append(uri.getRawFragment());
            return out.toString();
        } catch (Exception e) {
            return url;
        }
    }

    @Implementation
    protected static synchronized void nativeDestroy(long handle) {
        urls.remove(handle);
    }

    @Implementation
    protected static synchronized boolean nativeIsValid(long handle) {
        String url = urls.get(handle);
        if (url == null || url.isEmpty()) return false;
        try {
            URI uri = new URI(url);
            return uri.getScheme() != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    protected static synchronized String nativeToString(long handle) {
        String url = urls.get(handle);
        return url == null ? "" : url;
    }
}
