/*
 * Caches ad configurations per ad unit and page key in memory, and also in SharedPreferences for
 * the single fallback-pool unit. load answers from get when it can and refreshes in the
 * background; otherwise it waits on fetch. fetch merges concurrent requests for one key into a
 * single AdRequester call and passes the result to every waiting callback, storing a parsed config
 * in memory only when its unit is whitelisted. A ConfigController listener prunes memory entries
 * whose unit has left the whitelist.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfigCache {
    public final AdRequester fetcher;
    public String lastVersion;
    /** The ad server's tracking id; a default nothing sets yet. */
    public String trackingId;
    public ProviderSource listener;
    public final Map<CacheKey, AdConfig> memoryCache = new HashMap();
    /**
     * A key present here means a fetch for it is in flight; its list holds the callbacks to notify
     * and may be empty.
     */
    public final Map<CacheKey, List<ValueCallback<AdConfig>>> pendingRequests = new HashMap();
    public final SharedPreferences prefs;
    public final RemoteAdConfig remoteConfig;
    /** Held here so the listener lives as long as this cache. */
    private final ConfigController.Listener configListener;

    public ConfigCache(ConfigController configController, SharedPreferences sharedPreferences, RemoteAdConfig remoteAdConfig, AdRequester configFetcher, ProviderSource keyParser) {
        this.remoteConfig = remoteAdConfig;
        // Drop cached configs of ad units that are no longer listed
        this.configListener = update -> {
            Iterator it = ConfigCache.this.memoryCache.keySet().iterator();
            while (it.hasNext()) {
                if (!ConfigCache.this.isWhitelisted(((CacheKey) it.next()).first)) {
                    it.remove();
                }
            }
        };
        // Pruning runs whenever the controller notifies the listeners on this list.
        configController.listeners.add(this.configListener);
        this.prefs = sharedPreferences;
        this.fetcher = configFetcher;
        this.listener = keyParser;
    }

    public final AdConfig get(CacheKey cacheKey) {
        AdConfig adConfig;
        RemoteAdConfig.AdSlot adSlot;
        String savedJson;
        AdConfig cached = this.memoryCache.get(cacheKey);
        // An entry is kept while elapsedRealtime is at most its timestamp plus
        // CACHE_DURATION_MILLIS. Fallback-pool entries are kept regardless of age, and other stale
        // entries are evicted here.
        if (cached == null || SystemClock.elapsedRealtime() <= cached.timestamp + AdConfig.CACHE_DURATION_MILLIS || matchesPid(cacheKey.first)) {
            adConfig = cached;
        } else {
            this.memoryCache.remove(cacheKey);
            adConfig = null;
        }
        // On a memory miss the fallback-pool unit can still be served from the JSON that fetch
        // saved, but only if the saved pid matches the current fallback pid, so a changed pool
        // never reads another unit's data.
        if (adConfig == null && matchesPid(cacheKey.first) && (adSlot = this.remoteConfig.fallbackPool) != null) {
            if (adSlot.pid.equals(this.prefs.getString("fbp_config_pid", null))) {
                savedJson = this.prefs.getString("fbp_config_data", null);
            } else {
                savedJson = null;
            }
            if (savedJson != null) {
                adConfig = AdConfig.parse(savedJson, adSlot.pid, adSlot.category, this.listener);
            }
            if (adConfig != null) {
                this.memoryCache.put(cacheKey, adConfig);
            }
        }
        return adConfig;
    }

    public final boolean matchesPid(String pid) {
        RemoteAdConfig.AdSlot adSlot = this.remoteConfig.fallbackPool;
        return adSlot != null && adSlot.pid.equals(pid);
    }

    public final boolean isWhitelisted(String pid) {
        return this.remoteConfig.adUnitIds.contains(pid);
    }

    public final void fetch(RemoteAdConfig.AdSlot adSlot, String url, String domain, ValueCallback<AdConfig> resultCallback) {
        final CacheKey cacheKey = new CacheKey(adSlot, url, domain);
        List<ValueCallback<AdConfig>> list = this.pendingRequests.get(cacheKey);
        // Only the first request for a key starts the network fetch; later ones just join the
        // callback list.
        boolean pending = list != null;
        if (list == null) {
            list = new ArrayList<>(1);
            this.pendingRequests.put(cacheKey, list);
        }
        // A null callback, which load passes when refreshing, still starts or joins the fetch but
        // is not notified.
        if (resultCallback != null) {
            list.add(resultCallback);
        }
        if (!pending) {
            this.fetcher.fetch(adSlot.pid, url, domain, jsonString -> {
                AdConfig adConfig = null;
                if (jsonString != null) {
                    adConfig = AdConfig.parse(jsonString, cacheKey.first, adSlot.category, ConfigCache.this.listener);
                }
                if (adConfig != null) {
                    ConfigCache.this.lastVersion = adConfig.accessId;
                }
                if (adConfig != null && ConfigCache.this.isWhitelisted(cacheKey.first)) {
                    ConfigCache.this.memoryCache.put(cacheKey, adConfig);
                    // The fallback-pool config is also written to prefs with its pid, so get can
                    // restore it after the memory entry is gone.
                    if (ConfigCache.this.matchesPid(adSlot.pid)) {
                        ConfigCache.this.prefs.edit().putString("fbp_config_pid", adSlot.pid).putString("fbp_config_data", jsonString).putLong("fbp_config_timestamp", System.currentTimeMillis()).apply();
                    }
                }
                // If the fetch or the parse failed, callbacks get whatever get still finds,
                // possibly null.
                AdConfig result = adConfig == null ? ConfigCache.this.get(cacheKey) : adConfig;
                // Removing the list before notifying lets a callback start a fresh fetch for the
                // same key.
                List callbacks = (List) ConfigCache.this.pendingRequests.remove(cacheKey);
                if (callbacks != null) {
                    Iterator it = callbacks.iterator();
                    while (it.hasNext()) {
                        ((ValueCallback) it.next()).onResult(result);
                    }
                }
            });
        }
    }

    public void load(RemoteAdConfig.AdSlot adSlot, String url, String domain, ValueCallback<AdConfig> resultCallback) {
        AdConfig adConfig = get(new CacheKey(adSlot, url, domain));
        if (adConfig != null) {
            // The cached value is delivered at once, so the caller's callback fires only once even
            // though a refresh follows.
            resultCallback.onResult(adConfig);
            // Refresh the cached config without waiting for it
            fetch(adSlot, url, domain, null);
        } else {
            fetch(adSlot, url, domain, resultCallback);
        }
    }

    public static class CacheKey extends GenericPair<String, String> {
        public CacheKey(RemoteAdConfig.AdSlot adSlot, String url, String domain) {
            // The first half is the ad unit pid, which get and fetch read back as cacheKey.first;
            // the second half combines url and domain with a comma.
            super(adSlot.pid, BuilderUtil.concatStrStrStr(url, ",", domain));
        }
    }
}
