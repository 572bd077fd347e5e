// Stand-in for com.google.android.gms.nearby.messages.internal.Update of play-services-nearby (not served).
// Only what the project's own parcel creator (UpdateCreator) calls is here.
package com.google.android.gms.nearby.messages.internal;

import com.google.android.gms.internal.nearby.zzgs;
import com.google.android.gms.nearby.messages.Message;

public final class Update {
    public final int i;
    public final int updateType;
    public final Message message;
    public final zze distance;
    public final zza bleSignal;
    public final zzgs extra;
    public final byte[] bytes;

    public Update(int i, int updateType, Message message, zze distance, zza bleSignal, zzgs extra, byte[] bytes) {
        this.i = i;
        this.updateType = updateType;
        this.message = message;
        this.distance = distance;
        this.bleSignal = bleSignal;
        this.extra = extra;
        this.bytes = bytes;
    }
}
