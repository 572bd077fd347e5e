// Stand-in for the Audience Network SDK's record of what asked for the signals; the stand-in
// knows of no caller.
package com.facebook.ads.redexgen.device;

public enum SignalSource {
    UNKNOWN;

    public static SignalSource currentSource() {
        return UNKNOWN;
    }
}
