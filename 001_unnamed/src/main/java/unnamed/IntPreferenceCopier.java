/*
 * Migrates one key by copying its int value into the editor, writing 0 when the key is absent.
 */
package unnamed;

import android.content.SharedPreferences;

public final class IntPreferenceCopier extends PreferenceMigrator {

    public IntPreferenceCopier() {
        super(null);
    }

    @Override
    public void migrateValue(SharedPreferences sp, SharedPreferences.Editor editor, String key) {
        editor.putInt(key, sp.getInt(key, 0));
    }
}
