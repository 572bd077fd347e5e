package unnamed;

import android.util.Log;

/**
 * The app's log of conditions that should not happen.
 */
public final class AppLog {
    public static void error(String message) {
        Log.e("AppLog", message);
    }
}
