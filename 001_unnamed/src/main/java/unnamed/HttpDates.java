package unnamed;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date format of HTTP headers (RFC 1123, GMT), one formatter a thread.
 */
public final class HttpDates {
    public static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setLenient(false);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format;
        }
    };

    private HttpDates() {
    }

    /**
     * The date a header value gives, or null when there is none or it does not parse.
     */
    public static Date parse(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        ParsePosition position = new ParsePosition(0);
        Date date = DATE_FORMAT.get().parse(value.trim(), position);
        return position.getIndex() == 0 ? null : date;
    }
}
