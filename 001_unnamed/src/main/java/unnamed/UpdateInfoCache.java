package unnamed;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last update config saved from the build server, with the time it was saved.
 */
public class UpdateInfoCache {
    public final SharedPreferences preferences;
    public UpdateConfig config;

    public UpdateInfoCache(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The saved config, or the default one when none was saved or it does not parse.
     */
    public synchronized UpdateConfig get() {
        if (config == null) {
            String saved = preferences.getString("update.config", null);
            if (saved != null) {
                try {
                    config = UpdateConfig.fromJson(new JSONObject(saved));
                } catch (JSONException e) {
                    config = null;
                }
            }
            if (config == null) {
                config = UpdateConfig.createDefault();
            }
        }
        return config;
    }

    /** When a config was last saved, in milliseconds; 0 when never. */
    public long getLastConfigTime() {
        return preferences.getLong("update.config.time", 0);
    }

    /**
     * Saves the config and the time; true when it differs from the one saved before.
     */
    public synchronized boolean saveConfig(UpdateConfig updateConfig) {
        String json = updateConfig.toJson().toString();
        boolean changed = !json.equals(preferences.getString("update.config", null));
        preferences.edit()
                .putString("update.config", json)
                .putLong("update.config.time", System.currentTimeMillis())
                .apply();
        config = updateConfig;
        return changed;
    }
}
