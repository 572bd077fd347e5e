// Stand-in for com.google.android.gms.internal.nearby.zzfy of play-services-nearby (not served).
// Only what the project's own parcel creator (ConnectionInfoParcelableCreator) calls is here.
package com.google.android.gms.internal.nearby;

import android.os.IBinder;
import com.google.android.gms.nearby.connection.AdvertisingOptions;

public final class zzfy {
    public final IBinder callbackBinder;
    public final IBinder connectionBinder;
    public final String name;
    public final String serviceId;
    public final long connectionSessionId;
    public final AdvertisingOptions options;
    public final IBinder clientProxyBinder;

    public zzfy(IBinder callbackBinder, IBinder connectionBinder, String name, String serviceId, long connectionSessionId, AdvertisingOptions options, IBinder clientProxyBinder) {
        this.callbackBinder = callbackBinder;
        this.connectionBinder = connectionBinder;
        this.name = name;
        this.serviceId = serviceId;
        this.connectionSessionId = connectionSessionId;
        this.options = options;
        this.clientProxyBinder = clientProxyBinder;
    }
}
