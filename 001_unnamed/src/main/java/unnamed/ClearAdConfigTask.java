/*
 * An Action that, when run, drops the given AdConfigManager's subscription by setting it to null.
 */
package unnamed;

import com.opera.android.ads.config.AdConfigManager;

public final class ClearAdConfigTask implements Action {
    private final AdConfigManager configManager;

    public ClearAdConfigTask(AdConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public final void run() {
        configManager.subscription = null;
    }
}
