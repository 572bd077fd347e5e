/*
 * Forwards debug and info messages to android.util.Log and returns Log's own int result.
 */
package unnamed;

import android.util.Log;

public class LogWrapper {
    public int debug(String tag, String message) {
        return Log.d(tag, message);
    }

    public int info(String tag, String message) {
        return Log.i(tag, message);
    }
}
