package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PreferenceMigratorTest {
    /**
     * The GB ad event counters move out of the old ads store once: each key lands in the new
     * store with its type and leaves the old one; a key the old store lacks is left alone.
     */
    @Test
    public void keysMoveToTheNewStoreAndLeaveTheOld() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences oldPrefs = context.getSharedPreferences("old_ads", Context.MODE_PRIVATE);
        SharedPreferences newPrefs = context.getSharedPreferences("new_ads", Context.MODE_PRIVATE);
        oldPrefs.edit().putString("opera_gb_events_data", "a 1 0").putInt("opera_gb_events_version", 2).apply();

        StringPrefsCopier strings = StringPrefsCopier.forStringKeys(new String[] {"opera_gb_events_data", "missing"});
        StringPrefsCopier ints = new StringPrefsCopier(new String[] {"opera_gb_events_version"}, new IntPreferenceCopier());
        SharedPreferences.Editor oldEditor = oldPrefs.edit();
        SharedPreferences.Editor newEditor = newPrefs.edit();
        assertTrue(strings.copier.migrateKey(oldPrefs, oldEditor, newEditor, strings.keys[0]));
        assertFalse(strings.copier.migrateKey(oldPrefs, oldEditor, newEditor, strings.keys[1]));
        assertTrue(ints.copier.migrateKey(oldPrefs, oldEditor, newEditor, ints.keys[0]));
        newEditor.apply();
        oldEditor.apply();

        assertEquals("a 1 0", newPrefs.getString("opera_gb_events_data", null));
        assertEquals(2, newPrefs.getInt("opera_gb_events_version", 0));
        assertFalse(newPrefs.contains("missing"));
        assertFalse(oldPrefs.contains("opera_gb_events_data"));
        assertFalse(oldPrefs.contains("opera_gb_events_version"));
    }
}
