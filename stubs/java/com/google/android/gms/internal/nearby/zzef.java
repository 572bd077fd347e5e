// Stand-in for com.google.android.gms.internal.nearby.zzef of play-services-nearby (not served).
// Only what the project's own parcel creator (StatusParcelableCreator) calls is here.
package com.google.android.gms.internal.nearby;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzef extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzef> CREATOR = new unnamed.StatusParcelableCreator();

    public final String statusMessage;
    public final int statusCode;

    public zzef(String statusMessage, int statusCode) {
        this.statusMessage = statusMessage;
        this.statusCode = statusCode;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, statusMessage, false);
        SafeParcelWriter.writeInt(out, 2, statusCode);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
