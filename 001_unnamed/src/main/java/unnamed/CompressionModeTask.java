/*
 * Runs as an import step that normalises the stored compression setting: any mode other than AUTO
 * or NO_COMPRESSION is replaced with AUTO.
 */
package unnamed;

import android.content.Context;

import com.opera.android.settings.SettingsManager;

public class CompressionModeTask implements PasswordVault<PasswordVault.ImportOptions> {

    @Override
    public PasswordVault.ImportResult runImport(Context context, PasswordVault.ImportOptions listener) {
        SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        SettingsManager.CompressionMode compressionMode = settingsManager.getCompressionMode();
        // Only those two modes are kept as they are. The import options argument is not read, and
        // the step reports SUCCESS on every path.
        if (compressionMode != SettingsManager.CompressionMode.AUTO && compressionMode != SettingsManager.CompressionMode.NO_COMPRESSION)
            settingsManager.setCompressionMode(SettingsManager.CompressionMode.AUTO);
        return PasswordVault.ImportResult.SUCCESS;
    }
}
