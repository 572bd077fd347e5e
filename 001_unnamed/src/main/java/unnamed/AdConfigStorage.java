package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * Keeps the last ad config in preferences: its JSON, the time it was stamped with and the ad
 * opportunities counted against it. Preferences are read on workScheduler and results delivered
 * on resultScheduler.
 */
public class AdConfigStorage {
    public static final String KEY_CONFIG = "config";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_RETRY_COUNT = "retry_count";

    public final Callable<SharedPreferences> preferences;
    public final TaskScheduler workScheduler;
    public final TaskScheduler resultScheduler;
    public final ProviderSource providerSource;

    public AdConfigStorage(Callable<SharedPreferences> preferences, TaskScheduler workScheduler,
            TaskScheduler resultScheduler, ProviderSource providerSource) {
        this.preferences = preferences;
        this.workScheduler = workScheduler;
        this.resultScheduler = resultScheduler;
        this.providerSource = providerSource;
    }

    /**
     * Empty when nothing is stored or the stored JSON no longer parses.
     */
    public SingleSource<StoredConfig> load(SharedPreferences prefs) {
        String json = prefs.getString(KEY_CONFIG, null);
        if (json == null) {
            return SingleSource.empty();
        }
        try {
            Credentials config = AdConfigParser.parseAdConfig(json,
                    prefs.getLong(KEY_TIMESTAMP, 0), providerSource);
            return SingleSource.just(new StoredConfig(config, prefs.getInt(KEY_RETRY_COUNT, 0)));
        } catch (JSONException e) {
            return SingleSource.empty();
        }
    }

    public void save(Credentials config, long timestamp, int retryCount, SharedPreferences prefs) {
        prefs.edit()
                .putString(KEY_CONFIG, config.json)
                .putLong(KEY_TIMESTAMP, timestamp)
                .putInt(KEY_RETRY_COUNT, retryCount)
                .apply();
    }
}
