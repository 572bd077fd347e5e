/*
 * Base class for moving preference keys from one store to another, with subclasses doing the
 * per-key value copy.
 */
package unnamed;

import android.content.SharedPreferences;

public abstract class PreferenceMigrator {
    public PreferenceMigrator(StartupReporter startupReporter) {
    }

    public abstract void migrateValue(SharedPreferences sharedPreferences, SharedPreferences.Editor editor, String str);

    public final boolean migrateKey(SharedPreferences oldPrefs, SharedPreferences.Editor oldEditor, SharedPreferences.Editor newEditor, String key) {
        if (oldPrefs.contains(key)) {
            migrateValue(oldPrefs, newEditor, key);
            // The removal is only queued; neither editor is committed here, so the caller must
            // apply both.
            oldEditor.remove(key);
            return true;
        }
        return false;
    }
}
