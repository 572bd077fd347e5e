/*
 * Syncs cookies between the jar reached through CookieSource and a saved snapshot of what the sync
 * last knew, in two steps. getCookies compares the jar with the snapshot and returns only the
 * changes: new or changed cookies, plus expired empty copies of cookies that vanished; it also
 * remembers the jar's contents. saveCookies writes cookies through the policy, merges them over
 * the remembered set by identity key, makes that the new snapshot and saves it to
 * "cookies_state.cs" on the storage executor. The snapshot only changes on a saveCookies that
 * follows a getCookies.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CookieStoreImpl implements CookieSyncStore {

    public interface CookieStorage {
    }

    /**
     * Lazily loaded snapshot of the cookies the last sync knew.
     */
    public static class CookieCache {

        public final CookieStorage storage;

        public final CookieSource policy;

        public Set<CookieEntry> cookies;

        public CookieCache(CookieStorage storage, CookieSource policy) {
            this.storage = storage;
            this.policy = policy;
        }

        /**
         * Loads the saved snapshot on first use; if that is empty, it is seeded from the current
         * jar, so the first diff reports no changes.
         */
        public Set<CookieEntry> getCookies() {

            if (cookies == null) {
                cookies = ((PersistentCookieStorage) storage).load("cookies_state.cs");
                if (cookies.isEmpty()) {
                    cookies = new HashSet<>(policy.getCookies());
                }
            }
            return cookies;
        }

        /**
         * Forgets the cookies the sync knows of, so the next sync sends the jar's cookies again.
         */
        public void clear() {
            cookies = new HashSet<>();
        }
    }

    public final CookieStorage storage;

    public final CookieSource policy;

    /**
     * Jar contents seen by the last getCookies; non-null only until the next saveCookies consumes
     * it.
     */
    public Set<CookieEntry> pendingCookies;

    public CookieCache cache;

    public CookieStoreImpl(CookieStorage storage, CookieSource policy) {
        this.storage = storage;
        this.policy = policy;
        this.cache = new CookieStoreImpl.CookieCache(storage, policy);
    }

    /**
     * Identity of a cookie without its value or expiry: cookies with the same name, domain, path,
     * secure and httpOnly share a key, so a changed value counts as the same cookie.
     */
    public static int cookieKey(CookieEntry cookie) {
        return Arrays.hashCode(new Object[]{cookie.name, cookie.domain, cookie.path, cookie.secure, cookie.httpOnly});
    }

    @SuppressLint("UseSparseArrays")
    public List<CookieEntry> getCookies() {

        List<CookieEntry> storedCookies = policy.getCookies();
        Set<CookieEntry> storedCookiesSet = new HashSet<>(storedCookies);

        // Jar cookies not in the snapshot by the entries' equals: new cookies and changed ones.
        Set<CookieEntry> storedCookiesDiffCache = new HashSet<>(storedCookiesSet);
        storedCookiesDiffCache.removeAll(cache.getCookies());

        Set<Integer> storedCookiesDiffCacheKeys = new HashSet<>(storedCookiesDiffCache.size());
        for (CookieEntry cookie : storedCookiesDiffCache) {
            storedCookiesDiffCacheKeys.add(cookieKey(cookie));
        }
        Set<CookieEntry> cacheDiffStoredCookies = new HashSet<>(cache.getCookies());
        cacheDiffStoredCookies.removeAll(storedCookiesSet);
        List<CookieEntry> cacheDiffStoredCookiesFixed = new ArrayList<>(cacheDiffStoredCookies.size());
        for (CookieEntry cookie : cacheDiffStoredCookies) {
            // A cookie that has left the jar is deleted only if no new or changed cookie shares
            // its key. For example, snapshot session=a and jar session=b sends session=b and makes
            // no deletion copy.
            if (!storedCookiesDiffCacheKeys.contains(cookieKey(cookie))) {
                // Empty, already expired copy so the cookie gets removed
                CookieEntry fixedUp;
                fixedUp = new CookieEntry(cookie.name, "", cookie.domain, cookie.path, cookie.secure, 1337000L, cookie.httpOnly, cookie.hostOnly);
                cacheDiffStoredCookiesFixed.add(fixedUp);
            }
        }

        List<CookieEntry> cookiesAllCombined = new ArrayList<>(cacheDiffStoredCookiesFixed.size() + storedCookiesDiffCache.size());
        cookiesAllCombined.addAll(cacheDiffStoredCookiesFixed);
        cookiesAllCombined.addAll(storedCookiesDiffCache);
        pendingCookies = storedCookiesSet;
        return cookiesAllCombined;
    }

    public void saveCookies(List<CookieEntry> newCookies) {

        policy.setCookies(newCookies);
        if (pendingCookies != null) {

            // Later puts win, so cookies passed in replace pending ones that have the same key.
            Map<Integer, CookieEntry> newCookiesMap = new HashMap<>(pendingCookies.size() + newCookies.size());
            for (CookieEntry cookie : pendingCookies) {
                newCookiesMap.put(cookieKey(cookie), cookie);
            }
            for (CookieEntry cookie : newCookies) {
                newCookiesMap.put(cookieKey(cookie), cookie);
            }

            Collection<CookieEntry> cookies = newCookiesMap.values();
            Set<CookieEntry> newCookiesSet = new HashSet<>(cookies);
            cache.cookies = newCookiesSet;
            pendingCookies = null;
            PersistentCookieStorage storage = (PersistentCookieStorage) CookieStoreImpl.this.storage;
            // Only the file write is deferred to the executor; the in-memory snapshot is already
            // updated.
            Runnable runnable = () -> {
                storage.save(newCookiesSet, "cookies_state.cs");
            };
            storage.executor.execute(runnable);
        }
    }
}
