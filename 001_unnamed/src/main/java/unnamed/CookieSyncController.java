package unnamed;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps the browser's own cookie set (the one saved per browsing mode and synced) and mirrors it
 * into the WebView cookie manager. Changes wait in a pending list until flushPending moves them
 * into the store; store.flush writes the store to the cookie manager.
 */
public final class CookieSyncController {
    public static CookieSyncController INSTANCE;
    public static CookieJar store;
    /**
     * The same jar as store, read by the cookie sync.
     */
    public static CookieJar cache;

    public final List<CookieEntry> pending = new ArrayList<>();

    private CookieSyncController() {
    }

    public static boolean isInitialized() {
        return INSTANCE != null;
    }

    public static void ensureInitialized() {
        if (INSTANCE == null) {
            // The WebView's cookie syncer, which syncCookies drives, is made with the controller.
            CookieSyncManager.createInstance(AppServices.appContext);
            INSTANCE = new CookieSyncController();
            store = new CookieJar();
            cache = store;
        }
    }

    /**
     * Queues the cookies; with immediate they are moved into the store at once.
     */
    public static void addCookies(boolean immediate, Collection<CookieEntry> cookies) {
        ensureInitialized();
        INSTANCE.pending.addAll(cookies);
        if (immediate) {
            flushPending();
        }
    }

    /**
     * Replaces the whole cookie set with the given entries.
     */
    public static void update(boolean immediate, Collection<CookieEntry> entries) {
        ensureInitialized();
        store.cookies.clear();
        store.unwritten.clear();
        store.removeAll = true;
        INSTANCE.pending.clear();
        addCookies(immediate, entries);
    }

    public static void flushPending() {
        if (INSTANCE == null) {
            return;
        }
        for (CookieEntry cookie : INSTANCE.pending) {
            store.put(cookie);
        }
        INSTANCE.pending.clear();
    }

    /**
     * Drops every cookie, pending or stored, here and in the cookie manager.
     */
    public static void clear() {
        if (INSTANCE == null) {
            return;
        }
        INSTANCE.pending.clear();
        store.cookies.clear();
        store.unwritten.clear();
        store.removeAll = false;
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void flush() {
        flushPending();
        store.flush();
    }

    public static class CookieJar {
        public final LinkedHashMap<String, CookieEntry> cookies = new LinkedHashMap<>();
        public final List<CookieEntry> unwritten = new ArrayList<>();
        public boolean removeAll;

        public static String keyOf(CookieEntry cookie) {
            return cookie.name + "|" + cookie.domain + "|" + cookie.path;
        }

        public final void put(CookieEntry cookie) {
            cookies.remove(keyOf(cookie));
            cookies.put(keyOf(cookie), cookie);
            unwritten.add(cookie);
        }

        /**
         * Drops the cookies that have expired; session cookies (expires 0) stay.
         */
        public void refresh() {
            long now = System.currentTimeMillis();
            cookies.values().removeIf(cookie -> cookie.expires > 0 && cookie.expires <= now);
        }

        public List<CookieEntry> getEntries() {
            return new ArrayList<>(cookies.values());
        }

        public List<CookieEntry> getAll() {
            refresh();
            return getEntries();
        }

        /**
         * Writes the cookies changed since the last flush to the cookie manager.
         */
        public void flush() {
            CookieManager manager = CookieManager.getInstance();
            if (removeAll) {
                removeAll = false;
                manager.removeAllCookies(null);
            }
            for (CookieEntry cookie : unwritten) {
                String host = cookie.domain == null ? "" : cookie.domain.startsWith(".") ? cookie.domain.substring(1) : cookie.domain;
                manager.setCookie((cookie.secure ? "https://" : "http://") + host + (cookie.path == null ? "/" : cookie.path), cookie.toString());
            }
            unwritten.clear();
            manager.flush();
        }
    }
}
