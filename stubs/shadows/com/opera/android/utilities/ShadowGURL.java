// Stands in for the native library's URL objects (GURL): each handle keeps its URL text, canonical
// in the way java.net.URI reads it.
package com.opera.android.utilities;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.net.URI;
import java.util.HashMap;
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
        urls.put(handle, url == null ? "" : url);
        return handle;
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
