// Stand-in for com.google.android.gms.internal.nearby.zzq of play-services-nearby (not served).
// Only what the project's own parcel creator (CancelPayloadParamsCreator) calls is here.
package com.google.android.gms.internal.nearby;

import android.os.IBinder;

public final class zzq {
    public final IBinder iBinder;
    public final long j;

    public zzq(IBinder iBinder, long j) {
        this.iBinder = iBinder;
        this.j = j;
    }
}
