package unnamed;

import com.opera.android.settings.SettingsManager;

/**
 * Ad blocking runs in the compression proxy, so every mode but no compression supports it.
 */
public class CompressionModes {
    public static boolean supportsAdBlocking(SettingsManager.CompressionMode mode) {
        return mode != SettingsManager.CompressionMode.NO_COMPRESSION;
    }
}
