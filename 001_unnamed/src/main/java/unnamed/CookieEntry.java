package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * One cookie as the engines and the cookie sync exchange it; expires is in milliseconds since
 * the epoch, 0 for a session cookie.
 */
public class CookieEntry {
    public final String name;
    public final String value;
    public final String domain;
    public final String path;
    public final boolean secure;
    public final long expires;
    public final boolean httpOnly;
    public final boolean hostOnly;

    public CookieEntry(String name, String value, String domain, String path, boolean secure, long expires,
            boolean httpOnly) {
        this(name, value, domain, path, secure, expires, httpOnly, false);
    }

    public CookieEntry(String name, String value, String domain, String path, boolean secure, long expires,
            boolean httpOnly, boolean hostOnly) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        this.secure = secure;
        this.expires = expires;
        this.httpOnly = httpOnly;
        this.hostOnly = hostOnly;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CookieEntry)) return false;
        CookieEntry other = (CookieEntry) o;
        return secure == other.secure && expires == other.expires && httpOnly == other.httpOnly
                && hostOnly == other.hostOnly && Objects.equals(name, other.name)
                && Objects.equals(value, other.value) && Objects.equals(domain, other.domain)
                && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value, domain, path, secure, expires, httpOnly, hostOnly);
    }

    /** The cookie in Set-Cookie form. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append('=').append(value);
        if (!hostOnly && domain != null) {
            sb.append(";Domain=").append(domain);
        }
        if (path != null) {
            sb.append(";Path=").append(path);
        }
        if (expires > 0) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            sb.append(";Expires=").append(format.format(new Date(expires)));
        }
        if (secure) {
            sb.append(";Secure");
        }
        if (httpOnly) {
            sb.append(";HttpOnly");
        }
        return sb.toString();
    }
}
