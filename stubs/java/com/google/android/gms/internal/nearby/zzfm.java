// Stand-in for com.google.android.gms.internal.nearby.zzfm of play-services-nearby (not served).
// Only what the project's own parcel creator (ZzfmCreator) calls is here.
package com.google.android.gms.internal.nearby;

import android.os.IBinder;

public final class zzfm {
    public final IBinder iBinder;
    public final String str;

    public zzfm(IBinder iBinder, String str) {
        this.iBinder = iBinder;
        this.str = str;
    }
}
