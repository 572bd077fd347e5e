package unnamed;

import android.os.SystemClock;

/**
 * Time stamp for player messages: millis since boot.
 */
public class Preconditions {
    public static long now() {
        return SystemClock.elapsedRealtime();
    }
}
