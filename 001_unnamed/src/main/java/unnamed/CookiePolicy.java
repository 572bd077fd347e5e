package unnamed;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cookies the sync exchanges with the server. Each cookie set here is also handed to the web
 * view's cookie manager for its domain; the web view cannot list its cookies, so before a sync the
 * ones it holds for the hosts the sync names are read back from it (readBack).
 */
public class CookiePolicy implements CookieSource {
    public final Map<Integer, CookieEntry> cookies = new LinkedHashMap<>();

    @Override
    public synchronized List<CookieEntry> getCookies() {
        return new ArrayList<>(cookies.values());
    }

    @Override
    public synchronized void setCookies(List<CookieEntry> newCookies) {
        add(newCookies);
        CookieManager manager = CookieManager.getInstance();
        for (CookieEntry cookie : newCookies) {
            String domain = cookie.domain == null ? "" : cookie.domain;
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            manager.setCookie((cookie.secure ? "https://" : "http://") + domain
                    + (cookie.path != null ? cookie.path : "/"), cookie.toString());
        }
    }

    /**
     * Takes in the web view's cookies for the hosts of the cookies held and those the config's rules
     * and URL patterns name (a leading wildcard dropped). The web view gives only names and values:
     * a cookie held keeps its other fields, a new one is a session cookie of the host's root.
     */
    public synchronized void readBack(CookieSyncConfig config) {
        Set<String> hosts = new LinkedHashSet<>();
        for (CookieEntry cookie : cookies.values()) {
            hosts.add(cookie.domain == null ? "" : cookie.domain);
        }
        List<FilterSource.Pattern> named = new ArrayList<>();
        for (List<CookieSyncConfig.Rule> rules : Arrays.asList(config.simpleWhitelist, config.fullWhitelist)) {
            if (rules != null) {
                for (CookieSyncConfig.Rule rule : rules) {
                    named.add(rule.pattern);
                }
            }
        }
        if (config.patterns != null) {
            named.addAll(config.patterns);
        }
        for (FilterSource.Pattern pattern : named) {
            hosts.add(pattern.raw);
        }
        CookieManager manager = CookieManager.getInstance();
        for (String name : hosts) {
            String host = name.replaceFirst("^\\*?\\.?", "");
            if (host.isEmpty() || host.contains("*")) {
                continue;
            }
            String header = manager.getCookie("http://" + host + "/");
            if (header == null) {
                continue;
            }
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String cookieName = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                CookieEntry held = find(cookieName, host);
                CookieEntry read = held == null ? new CookieEntry(cookieName, value, host, "/", false, 0L, false)
                        : new CookieEntry(cookieName, value, held.domain, held.path, held.secure, held.expires,
                                held.httpOnly, held.hostOnly);
                cookies.put(CookieStoreImpl.cookieKey(read), read);
            }
        }
    }

    private CookieEntry find(String name, String host) {
        for (CookieEntry cookie : cookies.values()) {
            String domain = cookie.domain == null ? "" : cookie.domain;
            if (cookie.name.equals(name) && (domain.equals(host) || domain.equals("." + host))) {
                return cookie;
            }
        }
        return null;
    }

    public final void add(Collection<CookieEntry> newCookies) {
        for (CookieEntry cookie : newCookies) {
            cookies.put(CookieStoreImpl.cookieKey(cookie), cookie);
        }
    }
}
