// Stand-in for com.google.android.gms.internal.nearby.zzen of play-services-nearby (not served).
// Only what the project's own parcel creator (EndpointConnectionResultCreator) and connection listeners
// call is here.
package com.google.android.gms.internal.nearby;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzen extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzen> CREATOR = new unnamed.EndpointConnectionResultCreator();

    public final String name;
    public final int intValue;
    public final byte[] bytes;

    public zzen(String name, int intValue, byte[] bytes) {
        this.name = name;
        this.intValue = intValue;
        this.bytes = bytes;
    }

    /** The endpoint id. */
    public String e() {
        return name;
    }

    /** The connection's status code. */
    public int d() {
        return intValue;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, name, false);
        SafeParcelWriter.writeInt(out, 2, intValue);
        SafeParcelWriter.writeByteArray(out, 3, bytes, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
