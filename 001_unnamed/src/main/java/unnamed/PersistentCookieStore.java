package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A cookie jar kept in the shared preferences file of the given name. Changes are written back
 * saveDelayMillis after the last one, on the main thread; a delay of 0 writes at once.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String KEY_COOKIES = "cookies";

    public final CookieStore cookies = new CookieManager().getCookieStore();
    public final SharedPreferences preferences;
    public final long saveDelayMillis;
    public final Runnable saveTask = this::save;

    public PersistentCookieStore(String name, Context context, long saveDelayMillis) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.saveDelayMillis = saveDelayMillis;
        load();
    }

    public final void load() {
        for (String line : preferences.getStringSet(KEY_COOKIES, new HashSet<String>())) {
            String[] parts = line.split("\n", -1);
            if (parts.length != 7) {
                continue;
            }
            HttpCookie cookie = new HttpCookie(parts[1], parts[2]);
            cookie.setDomain(parts[3].isEmpty() ? null : parts[3]);
            cookie.setPath(parts[4].isEmpty() ? null : parts[4]);
            cookie.setMaxAge(Long.parseLong(parts[5]));
            cookie.setSecure(Boolean.parseBoolean(parts[6]));
            cookies.add(parts[0].isEmpty() ? null : URI.create(parts[0]), cookie);
        }
    }

    public final void save() {
        Set<String> lines = new HashSet<>();
        for (URI uri : cookies.getURIs()) {
            for (HttpCookie cookie : cookies.get(uri)) {
                if (cookie.getMaxAge() == -1 || cookie.hasExpired()) {
                    // Session cookies and expired ones are not kept across runs.
                    continue;
                }
                lines.add(uri + "\n" + cookie.getName() + "\n" + cookie.getValue() + "\n"
                        + (cookie.getDomain() == null ? "" : cookie.getDomain()) + "\n"
                        + (cookie.getPath() == null ? "" : cookie.getPath()) + "\n"
                        + cookie.getMaxAge() + "\n" + cookie.getSecure());
            }
        }
        preferences.edit().putStringSet(KEY_COOKIES, lines).apply();
    }

    public final void scheduleSave() {
        if (saveDelayMillis <= 0) {
            save();
            return;
        }
        MainThreadUtils.cancel(saveTask);
        MainThreadUtils.postDelayed(saveTask, saveDelayMillis);
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        cookies.add(uri, cookie);
        scheduleSave();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return cookies.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return cookies.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return cookies.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = cookies.remove(uri, cookie);
        if (removed) {
            scheduleSave();
        }
        return removed;
    }

    @Override
    public boolean removeAll() {
        boolean removed = cookies.removeAll();
        scheduleSave();
        return removed;
    }
}
