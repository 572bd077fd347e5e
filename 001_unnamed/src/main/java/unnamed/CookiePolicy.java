package unnamed;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cookies the sync exchanges with the server. Each cookie set here is also handed to the web
 * view's cookie manager for its domain; the web view cannot list its cookies back, so the sync
 * reads the ones it holds here.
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

    public final void add(Collection<CookieEntry> newCookies) {
        for (CookieEntry cookie : newCookies) {
            cookies.put(CookieStoreImpl.cookieKey(cookie), cookie);
        }
    }
}
