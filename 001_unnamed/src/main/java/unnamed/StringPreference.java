/*
 * Caches one string preference in memory. The store is read only on the first getValue, and
 * setValue writes through to it.
 */
package unnamed;

import android.content.SharedPreferences;
import androidx.core.util.Preconditions;

/**
 * Wrapper around SharedPreferences to load/store a string setting
 */
public final class StringPreference {
    public final PreferenceStore store;
    public final String key;

    public String cachedValue;
    public boolean loaded;

    public StringPreference(PreferenceStore wrapper, String key) {
        this.store = wrapper;

        Preconditions.checkNotNull(key);
        this.key = key;
    }

    public final String getValue() {
        if (!loaded) {
            loaded = true;
            cachedValue = PreferenceStore.getPrefs(store).getString(key, null);
        }
        return cachedValue;
    }

    public final void setValue(String newValue) {
        // Skips the write only when a value is already loaded and equal. Before any load it always
        // writes, because the stored value is not known yet.
        if (loaded && BundleConverter.isEqual(newValue, this.cachedValue)) return;

        SharedPreferences.Editor editor = PreferenceStore.getPrefs(store).edit();
        editor.putString(key, newValue);
        editor.apply();
        this.cachedValue = newValue;
        this.loaded = true;
    }
}
