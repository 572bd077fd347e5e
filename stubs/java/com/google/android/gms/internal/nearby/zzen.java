// Stand-in for com.google.android.gms.internal.nearby.zzen of play-services-nearby (not served).
// Only what the project's own parcel creator (StringIntBytesCreator2) and connection listeners
// call is here.
package com.google.android.gms.internal.nearby;

public final class zzen {
    public final String name;
    public final int intValue;
    public final byte[] bytes;

    public zzen(String name, int intValue, byte[] bytes) {
        this.name = name;
        this.intValue = intValue;
        this.bytes = bytes;
    }

    /** The endpoint id. */
    public String e() {
        return name;
    }

    /** The connection's status code. */
    public int d() {
        return intValue;
    }
}
