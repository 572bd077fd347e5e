package unnamed;

import com.opera.android.settings.SettingsManager;

/**
 * Tells the platform which proxy slots to connect at start: with automatic compression the slots
 * follow the smart compression rules, as on resume.
 */
public class SlotRegistry {
    public boolean getSlots() {
        return LeanplumManager.getSettingsManager().getCompressionMode() == SettingsManager.CompressionMode.AUTO;
    }
}
