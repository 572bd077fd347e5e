// Stand-in for com.google.android.gms.internal.nearby.zzeh of play-services-nearby (not served).
// Only what the project's own parcel creator (StringBytesCreator) calls is here.
package com.google.android.gms.internal.nearby;

public final class zzeh {
    public final String serviceId;
    public final String second;
    public final String name;
    public final boolean persist;
    public final byte[] bytes;

    public zzeh(String serviceId, String second, String name, boolean persist, byte[] bytes) {
        this.serviceId = serviceId;
        this.second = second;
        this.name = name;
        this.persist = persist;
        this.bytes = bytes;
    }
}
