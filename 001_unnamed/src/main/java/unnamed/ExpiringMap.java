/*
 * Keeps keys with a Long timestamp in SystemClock uptime milliseconds. Each run of cleanupRunnable
 * drops entries older than the timeout and reposts itself on handler while any entries remain.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ExpiringMap<E> {
    public static final long MIN_EXPIRY_MS = TimeUnit.SECONDS.toMillis(5);

    public final Handler handler = new Handler();
    public final HashMap<E, Long> entries;
    public final long timeoutMillis;

    public ExpiringMap(long timeoutMillis) {
        // Clamped to at least MIN_EXPIRY_MS, so a request of 1000 ms becomes 5000 ms.
        this.timeoutMillis = Math.max(MIN_EXPIRY_MS, timeoutMillis);
        entries = new HashMap<>();
    }

    public final Runnable cleanupRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long expirationCutoff = now - timeoutMillis;
            long nextExpiration = 0;
            long timeUntilExpiration;

            Iterator<Map.Entry<E, Long>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<E, Long> entry = iterator.next();
                // With timeoutMillis 10000 and now 50000, the cutoff is 40000. An entry stamped
                // 45000 has 5000 ms left and stays; one stamped 38000 or 40000 gives -2000 or 0
                // and is removed.
                timeUntilExpiration = entry.getValue() - expirationCutoff;
                if (timeUntilExpiration > 0) {
                    // Keeps the smallest remaining time, so the next run comes when the earliest
                    // survivor expires; 0 means none seen yet.
                    if (nextExpiration == 0 || timeUntilExpiration < nextExpiration) {
                        nextExpiration = timeUntilExpiration;
                    }
                    continue;
                }
                iterator.remove();
            }
            if (!entries.isEmpty()) {
                handler.postDelayed(cleanupRunnable, nextExpiration);
            }
        }
    };
}
