package unnamed;

import android.os.Build;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.util.UUID;

public final class TimeUtils {

    /**
     * The size depends only on whether the SDK level is below M.
     */
    public static final int BUFFER_SIZE = Util.SDK_INT < Build.VERSION_CODES.M ? 1020 : 6396;

    public static final UUID UUID_NIL = new UUID(0L, 0L);

    static {
        new UUID(1186680826959645954L, -5988876978535335093L);
        new UUID(-1301668207276963122L, -6645017420763422227L);
        new UUID(-7348484286925749626L, -6083546864340672619L);
    }

    /**
     * Long.MIN_VALUE and C.TIME_UNSET are passed through unchanged rather than scaled.
     */
    public static long msToUs(long timeMs) {
        // Multiplication is unchecked, so inputs beyond Long.MAX_VALUE / 1000 wrap around.
        // Example: 5 ms gives 5000 µs.
        return timeMs != C.TIME_UNSET && timeMs != Long.MIN_VALUE ? timeMs * 1000 : timeMs;
    }

    /**
     * The same two sentinels pass through unchanged, and division truncates toward zero. Example:
     * 1999 µs gives 1 ms.
     */
    public static long usToMs(long timeUs) {
        return timeUs != C.TIME_UNSET && timeUs != Long.MIN_VALUE ? timeUs / 1000 : timeUs;
    }
}
