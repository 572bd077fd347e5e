// Stand-in for the Audience Network SDK's com.facebook.ads.internal.util.process.ProcessUtils:
// names a preference file per process.
package com.facebook.ads.internal.util.process;

import android.app.Application;
import android.content.Context;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static String getProcessSpecificName(String name, Context context) {
        String process = Application.getProcessName();
        if (process == null || process.equals(context.getPackageName())) {
            return name;
        }
        return name + "_" + process.replace(':', '_');
    }
}
