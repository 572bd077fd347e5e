package unnamed;

import java.util.Date;
import java.util.Locale;

/**
 * Reads the caching headers of a response: its cache-control directives and whether it is still
 * fresh.
 */
public final class CacheControlUtils {

    /**
     * How a response may be kept. The first two keep nothing; caches compare by ordinal.
     */
    public enum StoragePolicy {
        NOT_ALLOWED,
        ALREADY_EXPIRED,
        MEMORY_ONLY,
        DISK_ALLOWED
    }

    private CacheControlUtils() {
    }

    /**
     * The elements of the response's cache-control header, or null when it has none or it does not
     * parse.
     */
    public static HeaderElement[] parseDirectives(HttpResponse response) {
        String value = response.getHeader("cache-control");
        if (value == null) {
            return null;
        }
        return AppUtils.parseContentTypeParams(value);
    }

    public static boolean hasDirective(HeaderElement[] directives, String name) {
        return findDirective(directives, name) != null;
    }

    /**
     * True when the directive is present with a value, as in "max-age=60".
     */
    public static boolean hasValueDirective(HeaderElement[] directives, String name) {
        HeaderElement directive = findDirective(directives, name);
        return directive != null && directive.value != null;
    }

    public static HeaderElement findDirective(HeaderElement[] directives, String name) {
        if (directives == null) {
            return null;
        }
        for (HeaderElement directive : directives) {
            if (directive.name.toLowerCase(Locale.US).equals(name)) {
                return directive;
            }
        }
        return null;
    }

    /**
     * True when the response's freshness lifetime (s-maxage or max-age from its date, else its
     * expires header) has run out. With checkNoCache, a no-cache directive or pragma also makes it
     * expired. A response that gives no lifetime is not expired.
     */
    public static boolean isExpired(HttpResponse response, boolean checkNoCache) {
        HeaderElement[] directives = parseDirectives(response);
        if (checkNoCache && (hasDirective(directives, "no-cache")
                || "no-cache".equalsIgnoreCase(response.getHeader("pragma")))) {
            return true;
        }
        long now = System.currentTimeMillis();
        long maxAge = parseSeconds(findDirective(directives, "s-maxage"));
        if (maxAge < 0) {
            maxAge = parseSeconds(findDirective(directives, "max-age"));
        }
        if (maxAge >= 0) {
            Date date = HttpDates.parse(response.getHeader("date"));
            long start = date != null ? date.getTime() : now;
            return now >= start + maxAge * 1000;
        }
        String expires = response.getHeader("expires");
        if (expires != null && expires.length() > 0) {
            Date expiry = HttpDates.parse(expires);
            // An expires value that is not a date (such as "0") means already expired.
            return expiry == null || now >= expiry.getTime();
        }
        return false;
    }

    public static long parseSeconds(HeaderElement directive) {
        if (directive == null || directive.value == null) {
            return -1;
        }
        try {
            return Long.parseLong(directive.value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
