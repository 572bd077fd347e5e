package unnamed;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The experiment variants the server assigned to this installation. No variant source is set up
 * in this build, so the store stays empty: every experiment runs its default and the config id is
 * empty.
 */
public class RemoteConfig {
    public static RemoteConfig instance;
    public final ConfigStore store = new ConfigStore();

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public String getConfigId() {
        return "";
    }

    /**
     * Picks up a newer assignment, if one arrived since the last read.
     */
    public void refresh() {
    }

    /**
     * The assigned variants as "experiment:key=value" lines; null while none is assigned.
     */
    public static class ConfigStore {
        public final AtomicReference<String> valueRef = new AtomicReference<>();

        public String readValue(String value) {
            return value == null ? "" : value;
        }

        public static boolean isVariantEnabled(ConfigStore store, String experiment, String key, String value) {
            String assigned = store.valueRef.get();
            if (TextUtils.isEmpty(assigned)) {
                return false;
            }
            String line = experiment + ":" + key + "=" + value;
            for (String entry : assigned.split("\n")) {
                if (entry.equals(line)) {
                    return true;
                }
            }
            return false;
        }
    }
}
