// Stand-in for com.google.android.gms.internal.nearby.zzel of play-services-nearby (not served).
// Only what the project's own parcel creator (StringIntBytesCreator) calls is here.
package com.google.android.gms.internal.nearby;

public final class zzel {
    public final String str;
    public final int i;
    public final byte[] bArr;

    public zzel(String str, int i, byte[] bArr) {
        this.str = str;
        this.i = i;
        this.bArr = bArr;
    }
}
