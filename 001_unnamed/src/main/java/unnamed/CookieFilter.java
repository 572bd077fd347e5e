package unnamed;

import java.util.Set;

/**
 * Picks the cookies a sync request carries: those the config allows that did not come from the
 * server in the last reply. In simple mode a cookie's domain must be on the simple whitelist and
 * not on the simple blacklist; otherwise it must be on the full whitelist.
 */
public class CookieFilter implements Predicate<CookieEntry> {
    public final CookieSyncConfig config;
    public final long lastSyncMillis;
    public final Set<CookieEntry> lastReceived;

    public CookieFilter(CookieSyncConfig config, long lastSyncMillis, Set<CookieEntry> lastReceived) {
        this.config = config;
        this.lastSyncMillis = lastSyncMillis;
        this.lastReceived = lastReceived;
    }

    @Override
    public boolean apply(CookieEntry cookie) {
        if (lastReceived != null && lastReceived.contains(cookie)) {
            return false;
        }
        String domain = cookie.domain == null ? "" : cookie.domain;
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        if (config.simpleMode) {
            return CookieSyncConfig.anyMatches(config.simpleWhitelist, domain, cookie.name)
                    && !CookieSyncConfig.anyMatches(config.simpleBlacklist, domain, cookie.name);
        }
        return CookieSyncConfig.anyMatches(config.fullWhitelist, domain, cookie.name);
    }
}
