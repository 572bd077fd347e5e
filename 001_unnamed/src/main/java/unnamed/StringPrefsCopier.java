/*
 * Pairs a set of preference keys with a migrator. forStringKeys builds one whose migrator copies
 * each key's string value from the source preferences into the target editor. A missing key is
 * read as null, and putString with null removes that key in the editor.
 */
package unnamed;

import android.content.SharedPreferences;

public class StringPrefsCopier {

    public final String[] keys;
    public final PreferenceMigrator copier;

    public StringPrefsCopier(String[] keys, PreferenceMigrator copier) {
        this.keys = keys;
        this.copier = copier;
    }

    public static StringPrefsCopier forStringKeys(String[] keys) {
        return new StringPrefsCopier(keys, new PreferenceMigrator(null) {
            @Override
            public void migrateValue(SharedPreferences sharedPreferences, SharedPreferences.Editor editor, String key) {
                editor.putString(key, sharedPreferences.getString(key, null));
            }
        });
    }

}
