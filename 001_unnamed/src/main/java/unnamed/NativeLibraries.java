package unnamed;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads the app's native libraries, each one once. A library missing from the install is logged
 * and reported as not loaded; its native methods are then served elsewhere or not at all.
 */
public final class NativeLibraries {
    private static final String TAG = "NativeLibraries";
    private static final Set<String> loaded = new HashSet<>();

    private NativeLibraries() {
    }

    public static synchronized boolean load(String name) {
        if (loaded.contains(name)) {
            return true;
        }
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "Cannot load native library " + name, e);
            return false;
        }
        loaded.add(name);
        return true;
    }
}
