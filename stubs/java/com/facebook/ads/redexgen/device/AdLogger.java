// Stand-in for the Audience Network SDK's debug logger: writes to the Android log, sends nothing.
package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.util.Log;

public final class AdLogger {
    private static final String TAG = "AdLogger";

    private AdLogger() {
    }

    public static void log(Context context, String category, LogEvent event, LogData data) {
        Log.w(TAG, category + " " + event + ": " + data, data.error);
    }

    public static void logNonFatal(Context context, String category, LogEvent event, LogData data) {
        log(context, category, event, data);
    }
}
