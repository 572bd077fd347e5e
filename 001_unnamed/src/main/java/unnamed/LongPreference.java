/*
 * Preference migrator that copies a long value under the same key into the editor.
 */
package unnamed;

import android.content.SharedPreferences;

public final class LongPreference extends PreferenceMigrator {
    public LongPreference() {
        super(null);
    }

    @Override
    public void migrateValue(SharedPreferences sharedPreferences,
                             SharedPreferences.Editor editor, String key) {
        // A key that is absent from the source is written as 0.
        editor.putLong(key, sharedPreferences.getLong(key, 0));
    }
}
