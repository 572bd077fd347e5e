// Stand-in for com.google.android.gms.internal.nearby.zzex of play-services-nearby (not served).
// Only what the project's own parcel creator (ZzexCreator) calls is here.
package com.google.android.gms.internal.nearby;

import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

public final class zzex {
    public final String str;
    public final PayloadTransferUpdate payloadTransferUpdate;

    public zzex(String str, PayloadTransferUpdate payloadTransferUpdate) {
        this.str = str;
        this.payloadTransferUpdate = payloadTransferUpdate;
    }
}
