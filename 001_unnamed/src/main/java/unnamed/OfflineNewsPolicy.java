package unnamed;

import android.content.SharedPreferences;

/**
 * The offline news settings, kept in their own preferences.
 */
public class OfflineNewsPolicy {
    public final SharedPreferences preferences;

    public OfflineNewsPolicy(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
