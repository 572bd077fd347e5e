// Stand-in for com.google.android.gms.internal.nearby.zzgp of play-services-nearby (not served).
// Only what the project's own parcel creator (UuidFilterCreator) calls is here.
package com.google.android.gms.internal.nearby;

import android.os.ParcelUuid;

public final class zzgp {
    public final int firstInt;
    public final ParcelUuid firstUuid;
    public final ParcelUuid secondUuid;
    public final ParcelUuid thirdUuid;
    public final byte[] firstBytes;
    public final byte[] secondBytes;
    public final int secondInt;
    public final byte[] thirdBytes;
    public final byte[] fourthBytes;

    public zzgp(int firstInt, ParcelUuid firstUuid, ParcelUuid secondUuid, ParcelUuid thirdUuid, byte[] firstBytes, byte[] secondBytes, int secondInt, byte[] thirdBytes, byte[] fourthBytes) {
        this.firstInt = firstInt;
        this.firstUuid = firstUuid;
        this.secondUuid = secondUuid;
        this.thirdUuid = thirdUuid;
        this.firstBytes = firstBytes;
        this.secondBytes = secondBytes;
        this.secondInt = secondInt;
        this.thirdBytes = thirdBytes;
        this.fourthBytes = fourthBytes;
    }
}
