// Stand-in for the Audience Network SDK's debugger switch: remembers that it was turned on.
package com.facebook.ads.redexgen.device;

public final class AdDebugHelper {
    private static volatile boolean enabled;

    private AdDebugHelper() {
    }

    public static void enableDebugger() {
        enabled = true;
    }
}
