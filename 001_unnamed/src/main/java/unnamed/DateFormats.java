package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats for logs; SimpleDateFormat is not thread safe, so each thread gets its own.
 */
public class DateFormats {
    public static final ThreadLocal<SimpleDateFormat> timestampFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }
    };
}
