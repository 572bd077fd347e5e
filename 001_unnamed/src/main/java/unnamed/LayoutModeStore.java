/*
 * Remembers a layout mode for each path in a static map shared by all instances. The modes are
 * persisted in preferences as one newline-joined list that alternates path and mode. The first
 * constructor call fills the map from preferences. setMode moves the path's entry to the front of
 * the persisted list, drops mode 0 and caps the list length.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Provides access to the last remembered layout mode.
 */

public class LayoutModeStore {
    private static final String PREFS_LAYOUT_MODES = "bf.file.chooser.layout_modes";
    /**
     * Counts list elements rather than pairs, so 20 strings hold 10 path-mode pairs.
     */
    private static final int MAX_MEMORY = 20;

    private static final String SEP = "\n";

    /** Map path to its mode. */
    public static final HashMap<String, Integer> modesByKey
            = new HashMap<>();

    public LayoutModeStore() {
        if (modesByKey.isEmpty()) {
            List<String> ls = loadSavedModes();
            for (int i = 0; i < ls.size(); i += 2) {
                // Reads the list pairwise and expects an even length with numeric mode strings.
                modesByKey.put(ls.get(i), Integer.parseInt(ls.get(i + 1)));
            }
        }
    }

    /** List containing key-mode pairs. */
    public static List<String> loadSavedModes() {
        final String prefKey = PREFS_LAYOUT_MODES;
        String value = AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT).getString(prefKey, "");
        return TextUtils.isEmpty(value) ?
                new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(SEP)));
    }

    public int getMode(String searchPath) {
        Integer mode = modesByKey.get(searchPath);
        // A path with no stored mode gets 0, which is also the mode that is never stored.
        return mode != null ? mode : 0;
    }

    public void setMode(String searchPath, int mode) {
        // A path containing the separator is not persisted, but it is still updated in the
        // in-memory map below.
        if (!searchPath.contains(SEP)) {
            String modeStr = Integer.toString(mode);

            List<String> ls  = loadSavedModes();

            boolean changed = false;

            // Search the list for the path
            for (int i = 0; i < ls.size(); i += 2) {
                String key = ls.get(i);

                if (key.equals(searchPath)) {
                    // The mode at i+1 is removed before the key so index i still points at the
                    // key.
                    ls.remove(i+1);
                    ls.remove(i);
                    changed = true;
                    break;
                }
            }

            if (mode != 0) {
                ls.add(0, searchPath);
                ls.add(1, modeStr);
                // Example: 11 pairs after the insert make 22 elements, and subList keeps the first
                // 20, dropping the oldest pair.
                if (ls.size() >= MAX_MEMORY) {
                    ls = ls.subList(0, MAX_MEMORY);
                }
                changed = true;
            }

            // Nothing is written when the path was absent and the mode is 0.
            if (changed) {
                String value = TextUtils.join(SEP, ls);
                AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT)
                        .edit().putString(PREFS_LAYOUT_MODES, value).apply();
            }
        }
        // The in-memory map always mirrors the requested mode, and removing the path handles mode
        // 0.
        modesByKey.remove(searchPath);
        if (mode != 0) {
            modesByKey.put(searchPath, mode);
        }
    }
}
