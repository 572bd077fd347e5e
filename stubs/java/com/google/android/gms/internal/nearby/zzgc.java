// Stand-in for com.google.android.gms.internal.nearby.zzgc of play-services-nearby (not served).
// Only what the project's own parcel creator (ConnectionRequestCreator) calls is here.
package com.google.android.gms.internal.nearby;

import android.os.IBinder;
import com.google.android.gms.nearby.connection.DiscoveryOptions;

public final class zzgc {
    public final IBinder firstBinder;
    public final IBinder secondBinder;
    public final String text;
    public final long number;
    public final DiscoveryOptions discoveryOptions;
    public final IBinder thirdBinder;

    public zzgc(IBinder firstBinder, IBinder secondBinder, String text, long number, DiscoveryOptions discoveryOptions, IBinder thirdBinder) {
        this.firstBinder = firstBinder;
        this.secondBinder = secondBinder;
        this.text = text;
        this.number = number;
        this.discoveryOptions = discoveryOptions;
        this.thirdBinder = thirdBinder;
    }
}
