// Stand-in for the Audience Network SDK's holder of the application context; no context is set in this build.
package com.facebook.ads.redexgen.device;

import android.content.Context;

public final class AppContextHolder {
    private static final Context context = null;

    private AppContextHolder() {
    }

    public static Context getContext() {
        return context;
    }
}
