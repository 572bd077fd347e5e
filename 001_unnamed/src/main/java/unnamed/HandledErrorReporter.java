package unnamed;

import android.util.Log;

/**
 * Reports an error that was caught and handled, so that it is not lost.
 */
public class HandledErrorReporter {
    public static final String TAG = "HandledError";

    public static void report(Throwable error) {
        Log.w(TAG, error);
    }

    public static void reportDefault(Throwable error) {
        report(error);
    }
}
