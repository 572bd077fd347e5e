package unnamed;

import android.content.SharedPreferences;

/**
 * Small helpers over SharedPreferences.
 */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    public static void remove(SharedPreferences prefs, String key) {
        prefs.edit().remove(key).apply();
    }
}
