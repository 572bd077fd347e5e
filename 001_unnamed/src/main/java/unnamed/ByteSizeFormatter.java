package unnamed;

import java.util.Locale;

/**
 * Writes a byte count in the largest binary unit that keeps it at 1 or more, with one decimal,
 * e.g. 1536 gives "1.5 KB" and 3087007744 gives "2.9 GB".
 */
public final class ByteSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private ByteSizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes < 1024L) {
            return bytes + " B";
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024.0 && unit < UNITS.length - 1) {
            value /= 1024.0;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
