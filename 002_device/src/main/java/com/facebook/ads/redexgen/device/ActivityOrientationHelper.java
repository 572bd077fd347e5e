package com.facebook.ads.redexgen.device;

import android.app.Activity;

/**
 * setRequestedOrientation can throw IllegalStateException, for example for some translucent
 * activities. That case is logged instead of crashing.
 */
public final class ActivityOrientationHelper {
    private ActivityOrientationHelper() {
    }

    public static void setOrientation(Activity activity, int i) {
        try {
            activity.setRequestedOrientation(i);
        } catch (IllegalStateException e) {
            AdLogger.logNonFatal(activity, "pinkypiegenericpinkypie", LogEvent.ORIENTATION_CHANGE_FAILED, new LogData(e));
        }
    }
}
