/*
 * Formats a millisecond duration as a sign plus units, such as +1h2m3s45ms, in a shared static
 * char buffer. formatDuration splits out the units, left-pads with spaces to the requested width,
 * then writes each unit with appendUnit. printDuration holds LOCK while it formats and copies,
 * because the buffer is shared.
 */
package unnamed;

import java.io.PrintWriter;

public final class TimeFormatter {
    public static char[] buffer = new char[24];
    public static final Object LOCK = new Object();

    /**
     * Gives the character count of one unit: its digits plus base, which is 1 for d, h, m and s
     * and 2 for ms. force with digits 2 counts two digits, so h=5 counts as 3 for 05h.
     */
    public static int unitWidth(int value, int base, boolean force, int digits) {
        if (value > 99 || (force && digits >= 3))
            return base + 3;
        if (value > 9 || (force && digits >= 2))
            return base + 2;
        if (force || value > 0)
            return base + 1;
        return 0;
    }

    public static int formatDuration(long duration, int padding) {
        if (buffer.length < padding) {
            buffer = new char[padding];
        }
        int i = 0;

        // Zero prints as a single 0, right-aligned to the padding; with padding 0 the result is
        // just 0, with no sign.
        if (duration == 0) {
            for (i = 0; i < padding - 1; i++) buffer[i] = ' ';
            buffer[i] = '0';
            return i + 1;
        }

        char sign;
        if (duration > 0) {
            sign = '+';
        } else {
            sign = '-';
            duration = -duration;
        }

        // Split to units
        int ms = (int)(duration % 1000);

        int s = (int)Math.floor(duration / 1000);
        int d = 0;
        if (s >= 86400) {
            d = s / 86400;
            s -= d * 86400;
        }

        int h = 0;
        if (s >= 3600) {
            h = s / 3600;
            s -= h * 3600;
        }

        int m = 0;
        if (s >= 60) {
            m = s / 60;
            s -= m * 60;
        }

        // Add spaces if needed to meet minimum padding
        if (padding != 0) {
            // Measures the output that the padded branch below produces; for 1h2m3s45ms this gives
            // 2+3+3+5 plus 1 for the sign, 14.
            int width = unitWidth(d, 1, false, 0);
            width += unitWidth(h, 1, width > 0, 2);
            width += unitWidth(m, 1, width > 0, 2);
            width += unitWidth(s, 1, width > 0, 2);
            width += unitWidth(ms, 2, true, width > 0 ? 3 : 0);
            width++;

            for (int j = width; j < padding; j++)
                buffer[i++] = ' ';
        }

        // Add sign
        buffer[i++] = sign;
        int start = i;

        // From here on, padding means the zero-fill digit count: 2 when a width was requested and
        // 0 otherwise.
        padding = padding != 0 ? 2 : 0;

        // Add units
        i = appendUnit(buffer, d, 'd', i, false, 0);
        i = appendUnit(buffer, h, 'h', i, i != start, padding);
        i = appendUnit(buffer, m, 'm', i, i != start, padding);
        i = appendUnit(buffer, s, 's', i, i != start, padding);

        // The 'm' written here, followed by the 's' below, forms the ms suffix, and milliseconds
        // are always printed; they get 3 digits only when padded and after another unit.
        i = appendUnit(buffer, ms, 'm', i, true, padding != 0 && i != start ? 3 : 0);
        buffer[i++] = 's';

        return i;
    }

    /**
     * Leaves offset unchanged for a non-positive value unless forceHundreds is set. When it is
     * set, digits gives the minimum number of zero-filled digits. A tens digit is also written
     * after a hundreds digit, so 105 gives 105 and not 15.
     */
    public static int appendUnit(char[] buf, int value, char expo, int offset, boolean forceHundreds, int digits) {
        if (value <= 0 && !forceHundreds) {
            return offset;
        } else {
            int i = offset;
            if ((forceHundreds && digits >= 3) || value > 99) {
                int hundreds = value / 100;
                buf[i++] = (char)(hundreds + '0');
                value -= hundreds * 100;
            }
            if ((forceHundreds && digits >= 2) || value > 9 || offset != i) {
                int tens = value / 10;
                buf[i++] = (char)(tens + '0');
                value -= tens * 10;
            }

            buf[i++] = (char)(value + '0');
            buf[i++] = expo;
            return i;
        }
    }

    public static void printDuration(long duration, PrintWriter stream, int padding) {
        synchronized (LOCK) {
            // The buffer is read under the same lock that formatDuration's writes ran under, so a
            // concurrent call cannot overwrite it first.
            int length = formatDuration(duration, padding);
            stream.print(new String(buffer, 0, length));
        }
    }
}
