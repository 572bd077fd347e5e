// Stand-in for com.google.android.gms.internal.nearby.zzeh of play-services-nearby (not served).
// Only what the project's own parcel creator (StringBytesCreator) and connection listener call is
// here.
package com.google.android.gms.internal.nearby;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzeh extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzeh> CREATOR = new unnamed.StringBytesCreator();

    public final String serviceId;
    public final String second;
    public final String name;
    public final boolean persist;
    public final byte[] bytes;

    public zzeh(String serviceId, String second, String name, boolean persist, byte[] bytes) {
        this.serviceId = serviceId;
        this.second = second;
        this.name = name;
        this.persist = persist;
        this.bytes = bytes;
    }

    /** The endpoint id. */
    public String e() {
        return serviceId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, serviceId, false);
        SafeParcelWriter.writeString(out, 2, second, false);
        SafeParcelWriter.writeString(out, 3, name, false);
        SafeParcelWriter.writeBoolean(out, 4, persist);
        SafeParcelWriter.writeByteArray(out, 5, bytes, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
