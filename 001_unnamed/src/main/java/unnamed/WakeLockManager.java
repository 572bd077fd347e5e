package unnamed;

import android.content.Context;
import android.os.PowerManager;

import androidx.work.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps track of WorkManager's wake locks.
 */

public class WakeLockManager {

    /**
     * Weak keys let wake locks that are no longer referenced drop out of tracking without explicit
     * removal.
     */
    public static final String TAG = Logger.tagWithPrefix("WakeLocks");
    public static final WeakHashMap<PowerManager.WakeLock, String> wakeLocks = new WeakHashMap<>();

    /**
     * Creates a WakeLock and tags it for logging.
     *
     * @param context The {@link Context} used to get the {@link PowerManager}.
     * @param tag  The tag associated with the {@link PowerManager.WakeLock}.
     * @return The instance of the {@link PowerManager.WakeLock}.
     */
    public static PowerManager.WakeLock acquireWakeLock(
            Context context,
            String tag) {
        PowerManager pm = (PowerManager) context.getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        // Every tracked lock name starts with "WorkManager: ", e.g. tag "sync" gives "WorkManager:
        // sync".
        String lockName = BuilderUtil.concatStrStr("WorkManager: ", tag);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lockName);

        // WeakHashMap is not thread-safe, so every access goes through a lock on the map itself.
        synchronized (wakeLocks) {
            wakeLocks.put(wakeLock, lockName);
        }

        return wakeLock;
    }

    /**
     * Logs every tracked {@link PowerManager.WakeLock} that is still held.
     */
    public static void logHeldWakeLocks() {

        // Copying under the lock keeps the isHeld checks and logging outside it, and the strong
        // copy stops entries vanishing mid-iteration.
        Map<PowerManager.WakeLock, String> heldWakeLocks = new HashMap<>();

        synchronized (wakeLocks) {
            heldWakeLocks.putAll(wakeLocks);
        }

        // Find and log any wake locks held by WorkManager.
        for (PowerManager.WakeLock wakeLock : heldWakeLocks.keySet()) {
            if (wakeLock != null && wakeLock.isHeld()) {
                String lockName = heldWakeLocks.get(wakeLock);
                String message = String.format("WakeLock held for %s", lockName);
                Logger.get().debug(TAG, message);
            }
        }
    }
}
