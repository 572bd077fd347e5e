/*
 * A preference that counts as applicable only when the compression mode is NO_COMPRESSION; it
 * ignores the data-savings flag.
 */
package unnamed;

import com.opera.android.settings.SettingsManager;

public class CompressionPreference extends JsonRequest {

    public CompressionPreference(String key) {
        super(key);
    }

    public CompressionPreference(String key, String title, String summary) {
        super(key, title, summary);
    }

    @Override
    public boolean isSettingsApplicable(SettingsManager.CompressionMode currentCompressionMode, boolean dataSavingsMode) {
        // equals is called on the mode, so a null mode throws.
        return currentCompressionMode.equals(SettingsManager.CompressionMode.NO_COMPRESSION);
    }

}
