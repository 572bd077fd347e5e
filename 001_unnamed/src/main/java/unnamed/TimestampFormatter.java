package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes a time in milliseconds as a UTC date and time for reports, e.g. "2020-01-31 13:45:00".
 */
public final class TimestampFormatter {
    private TimestampFormatter() {
    }

    public static String format(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }
}
