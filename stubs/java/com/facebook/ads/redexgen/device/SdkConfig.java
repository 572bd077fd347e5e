// Stand-in for the Audience Network SDK's server-driven settings: every switch keeps its default.
package com.facebook.ads.redexgen.device;

import android.content.Context;

public final class SdkConfig {
    private SdkConfig() {
    }

    public static boolean isCachedPoolEnabled(Context context) {
        return false;
    }

    public static boolean isCachedPoolForDbEnabled(Context context) {
        return false;
    }
}
