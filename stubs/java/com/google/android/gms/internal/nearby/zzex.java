// Stand-in for com.google.android.gms.internal.nearby.zzex of play-services-nearby (not served).
// Only what the project's own parcel creator (ZzexCreator) and payload listener call is here.
package com.google.android.gms.internal.nearby;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

public final class zzex extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzex> CREATOR = new unnamed.ZzexCreator();

    public final String str;
    public final PayloadTransferUpdate payloadTransferUpdate;

    public zzex(String str, PayloadTransferUpdate payloadTransferUpdate) {
        this.str = str;
        this.payloadTransferUpdate = payloadTransferUpdate;
    }

    /** The endpoint id. */
    public String d() {
        return str;
    }

    public PayloadTransferUpdate e() {
        return payloadTransferUpdate;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, str, false);
        SafeParcelWriter.writeParcelable(out, 2, payloadTransferUpdate, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
