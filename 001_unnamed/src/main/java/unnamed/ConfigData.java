package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.opera.extendedhistory.model.network.ConfigurationModel;

/**
 * The extended history's stored configuration: the last fetched config, the hash of the one the
 * database was last synchronised with, and the entry limits the config sets. ProviderHolder hands
 * out the empty one.
 */
public class ConfigData {
    public static final String PREFS = "extended_history";
    public final SharedPreferences prefs;
    public final ListenerHolder.OnFailureListener failureListener = () -> {
        ConfigurationModel config = savedConfig();
        return config == null ? new EntryLimits(null, null, null)
                : new EntryLimits(config.getMaxEntryTableSize(), config.getKeepForDays(), config.getFixedEntryTableSize());
    };

    public ConfigData() {
        this(null);
    }

    public ConfigData(Context context) {
        prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getSavedHash() {
        return prefs == null ? null : prefs.getString("synced_hash", null);
    }

    public void updateHash(String hash) {
        if (prefs != null) prefs.edit().putString("synced_hash", hash).apply();
    }

    public ConfigurationModel savedConfig() {
        String json = prefs == null ? null : prefs.getString("config", null);
        return json == null ? null : new Gson().fromJson(json, ConfigurationModel.class);
    }

    public void save(ConfigurationModel config) {
        if (prefs != null) prefs.edit().putString("config", new Gson().toJson(config)).apply();
    }
}
