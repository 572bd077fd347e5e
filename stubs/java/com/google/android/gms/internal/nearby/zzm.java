// Stand-in for com.google.android.gms.internal.nearby.zzm of play-services-nearby (not served).
// Only what the project's own parcel creator (ZzmCreator) calls is here.
package com.google.android.gms.internal.nearby;

import android.os.IBinder;

public final class zzm {
    public final IBinder iBinder;
    public final IBinder iBinder2;
    public final String str;
    public final byte[] bArr;
    public final IBinder iBinder3;

    public zzm(IBinder iBinder, IBinder iBinder2, String str, byte[] bArr, IBinder iBinder3) {
        this.iBinder = iBinder;
        this.iBinder2 = iBinder2;
        this.str = str;
        this.bArr = bArr;
        this.iBinder3 = iBinder3;
    }
}
