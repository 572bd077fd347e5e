/*
 * Gives wall-clock time and time elapsed since boot, unless the static instance is set, in which
 * case it answers both calls instead. Both methods read instance on every call, so setting or
 * clearing it takes effect at once.
 */
package unnamed;

import android.os.SystemClock;

public class MonotonicClock {
    public static MonotonicClock instance;

    public long currentTime() {
        MonotonicClock override = MonotonicClock.instance;
        if (override == null) {
            return System.currentTimeMillis();
        }

        return override.currentTime();
    }

    public long monotonicTime() {
        MonotonicClock override = MonotonicClock.instance;
        if (override == null) {
            return SystemClock.elapsedRealtime();
        }

        return override.monotonicTime();
    }
}
