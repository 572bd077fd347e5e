package unnamed;

import android.os.SystemClock;

/**
 * A clock giving the current time in milliseconds.
 */
public interface TimeSource {
    long now();

    /**
     * Milliseconds since boot, not counting deep sleep.
     */
    static TimeSource system() {
        return SystemClock::uptimeMillis;
    }
}
