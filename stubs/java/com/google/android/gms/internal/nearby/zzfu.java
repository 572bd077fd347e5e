// Stand-in for com.google.android.gms.internal.nearby.zzfu of play-services-nearby (not served).
// Only what the project's own parcel creator (SendPayloadParamsCreator) calls is here.
package com.google.android.gms.internal.nearby;

import android.os.IBinder;

public final class zzfu {
    public final IBinder binder;
    public final String[] values;
    public final zzfh info;
    public final boolean flag;

    public zzfu(IBinder binder, String[] values, zzfh info, boolean flag) {
        this.binder = binder;
        this.values = values;
        this.info = info;
        this.flag = flag;
    }
}
