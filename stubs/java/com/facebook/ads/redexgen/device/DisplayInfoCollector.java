// Stand-in for the Audience Network SDK's display signal collector: records the screen size and
// density, and with details the exact dpi values.
package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayInfoCollector extends DeviceInfoCollector {
    private final Context context;
    private final boolean includeDetails;

    public DisplayInfoCollector(Context context, boolean includeDetails) {
        this.context = context;
        this.includeDetails = includeDetails;
    }

    public void collect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        record("width", metrics.widthPixels, true);
        record("height", metrics.heightPixels, true);
        record("density", metrics.density, true);
        if (includeDetails) {
            record("xdpi", metrics.xdpi, true);
            record("ydpi", metrics.ydpi, true);
        }
    }
}
