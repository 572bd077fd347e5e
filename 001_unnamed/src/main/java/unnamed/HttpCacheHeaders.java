package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class HttpCacheHeaders {
    /**
     * 86400 seconds, used as the default lifetime and as the heuristic's cap.
     */
    public static final int ONE_DAY_SECONDS = (int) TimeUnit.DAYS.toSeconds(1);

    public enum CacheDecision {
        NOT_ALLOWED,
        ALREADY_EXPIRED,
        MEMORY_ONLY,
        DISK_ALLOWED
    }

    /**
     * Returns null when HttpDates cannot parse the text, so callers fall back to other headers or
     * to the current time.
     */
    public static Calendar parseDate(String date) {
        Date parsed = HttpDates.parse(date);
        if (parsed == null) {
            return null;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        return calendar;
    }

    public static boolean isStale(HttpResponse r, boolean isJavaScript) {
        HeaderElement[] directives = parseCacheControl(r);
        String pragma = r.getHeader("pragma");

        boolean ret = hasFlagDirective(directives, "no-cache") ||
                (directives == null && (pragma != null &&
                        hasFlagDirective(AppUtils.parseContentTypeParams(pragma), "no-cache"))) ||
                hasFlagDirective(directives, "must-revalidate");

        if (ret) {
            return true;
        }

        Calendar expiration;
        String maxAge = getDirectiveValue(directives, "max-age");
        // max-age is added to the response Date, or to now when there is no Date header, so Date
        // 12:00 with max-age=600 expires at 12:10 and a negative max-age expires before Date. An
        // unparseable Date or a non-numeric max-age leaves expiration null, and Expires is tried
        // next.
        if (maxAge != null) {
            String dateHeader = r.getHeader("date");
            Calendar calendar = dateHeader != null ? parseDate(dateHeader) : Calendar.getInstance();
            try {
                if (calendar != null) {
                    calendar.add(Calendar.SECOND, Integer.parseInt(maxAge));
                }
                expiration = calendar;
            } catch (NumberFormatException ex) {
                expiration = null;
            }
        } else {
            expiration = null;
        }

        if (expiration == null) {
            String header = r.getHeader("expires");
            if (header != null) {
                // Expires: -1 sets the time to -1 ms, which the final check treats as stale; an
                // unparseable Expires leaves expiration null for the heuristic.
                if (header.equals("-1")) {
                    expiration = Calendar.getInstance();
                    expiration.setTimeInMillis(-1);
                } else {
                    expiration = parseDate(header);
                }
            }
        }

        if (expiration == null) {
            Calendar date;
            String dateHeader = r.getHeader("date");
            if (dateHeader != null) {
                date = parseDate(dateHeader);
            } else {
                date = null;
            }
            // With no usable Date, the heuristic starts from now, and JavaScript responses are
            // reported stale at once.
            if (date == null) {
                date = Calendar.getInstance();
                if (isJavaScript) {
                    /* If it's a JavaScript file, we'll always consider it stale the first time around */
                    date.setTimeInMillis(-1);
                    return true;
                }
            }

            expiration = date;
            String lastModified = r.getHeader("last-modified");
            Calendar lastModifiedCalendar = null;
            if (lastModified != null) {
                lastModifiedCalendar = parseDate(lastModified);
            }
            // The heuristic lifetime is a tenth of the time between Last-Modified and Date, capped
            // at one day. Modified 5 hours earlier gives 1800 s, and modified 20 days earlier
            // gives 2 days, capped to 86400 s. Without an earlier Last-Modified, one day is used.
            if (lastModifiedCalendar != null && lastModifiedCalendar.before(expiration)) {
                long timeSinceModifiedMilliseconds = expiration.getTimeInMillis() - lastModifiedCalendar.getTimeInMillis();
                int timeToLiveSeconds = Math.min((int) TimeUnit.MILLISECONDS.toSeconds(timeSinceModifiedMilliseconds / 10), ONE_DAY_SECONDS);
                expiration.add(Calendar.SECOND, timeToLiveSeconds);
            } else {
                expiration.add(Calendar.SECOND, ONE_DAY_SECONDS);
            }
        }

        // A negative timestamp counts as stale, as does any expiration already in the past.
        return expiration.getTimeInMillis() < 0 || expiration.before(Calendar.getInstance());
    }

    public static HeaderElement[] parseCacheControl(HttpResponse r) {
        String header = r.getHeader("cache-control");
        if (header == null) {
            return null;
        }
        return AppUtils.parseContentTypeParams(header);
    }

    public static boolean hasDirective(HeaderElement[] directives, String name) {
        return getDirectiveValue(directives, name) != null;
    }

    public static String getDirectiveValue(HeaderElement[] directives, String name) {
        if (directives == null) {
            return null;
        }
        for (int i = 0; i < directives.length; i++) {
            // Returns the first match's value, which is null for a valueless directive, so
            // hasDirective is false for flags such as no-cache.
            if (name.equals(directives[i].name)) {
                return directives[i].value;
            }
        }
        return null;
    }

    public static boolean hasFlagDirective(HeaderElement[] directives, String name) {
        if (directives == null) {
            return false;
        }
        for (int i = 0; i < directives.length; i += 1) {
            final HeaderElement pair = directives[i];
            if (name.equals(pair.name)) {
                // Only a valueless directive counts as a flag, and the first directive with the
                // name decides, so no-cache="x" does not match.
                return pair.value == null;
            }
        }
        return false;
    }
}
