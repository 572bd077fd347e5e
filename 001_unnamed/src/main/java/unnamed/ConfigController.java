/*
 * Caches a remote config string in SharedPreferences, together with a wall-clock save timestamp,
 * and keeps a RemoteAdConfig built from it. The constructor drops cached data older than 15 days,
 * but only when the feature is enabled. refresh decides whether to fetch by checking, in order,
 * the one-day age, the in-progress flag, RemoteAdConfig's elapsed-realtime TTL and the
 * availability check. Its callback loads the data, persists it and notifies listeners only when
 * the stored text changed.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.TimeUnit;

// Keeps the controller config cached in preferences and refreshes it
public class ConfigController {
    public static final long CONFIG_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(15);
    public static final long REFRESH_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1);

    public final Availability enabledCheck;
    public final SharedPreferences prefs;
    public final AdRequester fetcher;
    /**
     * Set just before fetchConfig and cleared first in its callback, so refresh calls made while a
     * fetch is pending return early.
     */
    public boolean fetchInProgress;

    public final Set<Listener> listeners = BuilderUtil.newWeakSet();

    public final RemoteAdConfig config;

    public ConfigController(Availability enabledCheck, SharedPreferences prefs,
                            AdRequester fetcher) {
        this.enabledCheck = enabledCheck;
        this.prefs = prefs;
        if (this.enabledCheck.isEnabled()) {
            // remove config older than CONFIG_EXPIRY_MILLIS
            long lastModifiedTime = this.prefs.getLong("controller_config_timestamp", 0);
            // A timestamp of 0 means none is stored, so nothing counts as expired. Data saved at T
            // is removed once the current time passes T plus 15 days, for example at T plus 16
            // days.
            if (lastModifiedTime > 0
                    && System.currentTimeMillis() > lastModifiedTime + CONFIG_EXPIRY_MILLIS) {
                // remove both the data and its timestamp
                this.prefs.edit().remove("controller_config_data").remove("controller_config_timestamp").apply();
            }
            this.config = new RemoteAdConfig(loadConfigData());
        } else {
            this.config = new RemoteAdConfig(null);
        }
        this.fetcher = fetcher;
    }

    public interface Availability {
        boolean isEnabled();
    }

    public interface Listener {
        void onConfigChanged(RemoteAdConfig config);
    }

    public final String loadConfigData() {
        return prefs.getString("controller_config_data", null);
    }

    public final void notifyListeners(RemoteAdConfig config) {
        // Iterating a copy lets a listener add or remove listeners from inside its callback.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onConfigChanged(config);
        }
    }

    public void refresh(boolean force) {
        if (!force) {
            // limit data downloads by checking if new data was loaded recently
            long timestamp;
            // A download is needed when there is no data, no positive timestamp, or the data is
            // over a day old; data saved 25 hours ago needs one. Passing force skips only this
            // check, not the guards below.
            boolean needsDownload = loadConfigData() == null
                    || (timestamp = prefs.getLong("controller_config_timestamp", 0)) <= 0
                    || System.currentTimeMillis() - timestamp > REFRESH_INTERVAL_MILLIS;
            if (!needsDownload) {
                return;
            }
        }
        if (fetchInProgress) {
            return;
        }
        // This throttle uses elapsedRealtime so that changes to the wall clock cannot bypass
        // CACHE_TTL_MS.
        if (!(config.lastUpdateMillis == 0
                || SystemClock.elapsedRealtime() > config.lastUpdateMillis + RemoteAdConfig.CACHE_TTL_MS)) {
            return;
        }
        if (!enabledCheck.isEnabled()) {
            return;
        }
        fetchInProgress = true;
        fetcher.fetchConfig(data -> {
            fetchInProgress = false;
            if (!enabledCheck.isEnabled()) {
                // don't bother if feature was disabled while waiting for response
                return;
            }

            if (data == null) {
                return;
            }

            // Only data that config.load accepts is stored. The timestamp is rewritten even when
            // the text is unchanged, which restarts the one-day interval.
            if (config.load(data)) {
                // Compared before the write, because loadConfigData would return the new string
                // after apply.
                boolean dataChanged = !data.equals(loadConfigData());
                prefs.edit()
                        .putString("controller_config_data", data)
                        .putLong("controller_config_timestamp", System.currentTimeMillis())
                        .apply();
                if (dataChanged) {
                    notifyListeners(config);
                }
            }
        });
    }
}
