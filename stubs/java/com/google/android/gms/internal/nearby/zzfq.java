// Stand-in for com.google.android.gms.internal.nearby.zzfq of play-services-nearby (not served).
// Only what the project's own parcel creator (ConnectionInfoCreator) calls is here.
package com.google.android.gms.internal.nearby;

import android.os.IBinder;

public final class zzfq {
    public final IBinder firstBinder;
    public final IBinder secondBinder;
    public final IBinder thirdBinder;
    public final String firstString;
    public final String secondString;
    public final byte[] payload;
    public final IBinder fourthBinder;

    public zzfq(IBinder firstBinder, IBinder secondBinder, IBinder thirdBinder, String firstString, String secondString, byte[] payload, IBinder fourthBinder) {
        this.firstBinder = firstBinder;
        this.secondBinder = secondBinder;
        this.thirdBinder = thirdBinder;
        this.firstString = firstString;
        this.secondString = secondString;
        this.payload = payload;
        this.fourthBinder = fourthBinder;
    }
}
