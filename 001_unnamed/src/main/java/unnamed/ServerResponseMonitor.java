package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Told of each response the servers send, by both HTTP stacks (the native OBSP downloads and the
 * Java dispatcher), and holds the local self-update setting that the update checker reads before
 * the pushed update config.
 */
public class ServerResponseMonitor {
    public final Settings settings;
    /** Elapsed realtime of the last response, 0 before the first one. */
    public volatile long lastResponseTime;

    public ServerResponseMonitor(SharedPreferences prefs) {
        settings = new Settings(prefs);
    }

    public void onNetworkResponse() {
        lastResponseTime = SystemClock.elapsedRealtime();
    }

    public void onResponseReceived() {
        onNetworkResponse();
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        public static final String KEY_ENABLED = "self_update_enabled";

        public final SharedPreferences prefs;

        public Settings(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public boolean isEnabled() {
            return prefs.getBoolean(KEY_ENABLED, false);
        }
    }
}
