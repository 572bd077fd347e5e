package unnamed;

import android.content.Context;

import com.opera.android.settings.SettingsManager;

public class CompressionModeTask implements NavbarEvents<NavbarEvents.Listener> {

    @Override
    public NavbarEvents.Result apply(Context context, NavbarEvents.Listener listener) {
        SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        SettingsManager.CompressionMode compressionMode = settingsManager.getCompressionMode();
        // Any mode other than AUTO or NO_COMPRESSION is reset to AUTO; those two are left alone.
        if (compressionMode != SettingsManager.CompressionMode.AUTO && compressionMode != SettingsManager.CompressionMode.NO_COMPRESSION)
            settingsManager.setCompressionMode(SettingsManager.CompressionMode.AUTO);
        // Reports success whether or not the mode was changed.
        return NavbarEvents.Result.SUCCESS;
    }
}
