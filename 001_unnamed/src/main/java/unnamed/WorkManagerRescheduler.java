package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.impl.background.systemalarm.RescheduleReceiver;

import java.util.concurrent.TimeUnit;

/**
 * Nudges WorkManager to reschedule its work, at most once per interval.
 */
public class WorkManagerRescheduler {

    /**
     * Pokes are spaced at least 12 hours apart, measured by wall-clock time.
     */
    public static final long POKE_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(12);

    public static void pokeWorkManager() {
        SharedPreferences settings =
                AppServices.getPreferences(PrefCategory.GENERAL);
        // A missing timestamp reads as 0, so the very first call pokes.
        long lastPoke = settings.getLong("wm_last_poke_ts", 0);
        long now = System.currentTimeMillis();

        // The absolute difference also lets a clock set back by more than the interval trigger a poke.
        if (Math.abs(now - lastPoke) <= POKE_INTERVAL_MILLIS) {
            return;
        }

        Intent intent = new Intent(AppServices.appContext,
                RescheduleReceiver.class);

        intent.setAction("com.opera.android.WM_RESCHEDULE");
        // The timestamp is stored before the broadcast, so a failed send still waits out the
        // interval.
        settings.edit().putLong("wm_last_poke_ts", now).apply();
        AppServices.appContext.sendBroadcast(intent);
    }
}
