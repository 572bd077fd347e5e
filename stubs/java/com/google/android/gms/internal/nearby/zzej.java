// Stand-in for com.google.android.gms.internal.nearby.zzej of play-services-nearby (not served).
// Only what the project's own parcel creator (NearbyPayloadCreator) calls is here.
package com.google.android.gms.internal.nearby;

public final class zzej {
    public final String firstValue;
    public final String secondValue;
    public final byte[] bytes;

    public zzej(String firstValue, String secondValue, byte[] bytes) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.bytes = bytes;
    }
}
