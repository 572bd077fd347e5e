/*
 * Settings callback that applies the chosen compression mode; the overview passed to the
 * constructor is not kept.
 */
package unnamed;

import com.opera.android.datasavings.DataSavingsOverview;
import com.opera.android.settings.SettingsManager;

public class DataSavingsListener implements CompressionModeMenu.SettingsCallback {

    public DataSavingsListener(DataSavingsOverview overview) {
    }

    @Override
    public boolean onSettingSelected(Object mode) {
        // Any object that is not a SettingsManager.CompressionMode throws ClassCastException.
        LeanplumManager.getSettingsManager().setCompressionMode((SettingsManager.CompressionMode) mode);
        return true;
    }

    @Override
    public void onStart() {
    }
}
