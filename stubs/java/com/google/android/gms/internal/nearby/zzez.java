// Stand-in for com.google.android.gms.internal.nearby.zzez of play-services-nearby (not served).
// Only what the project's own parcel creator (ParcelCreatorImpl) and advertising result listener
// call is here.
package com.google.android.gms.internal.nearby;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzez extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzez> CREATOR = new unnamed.ParcelCreatorImpl();

    public final int i;
    public final String str;

    public zzez(int i, String str) {
        this.i = i;
        this.str = str;
    }

    /** The status code of an advertising start. */
    public int e() {
        return i;
    }

    /** The local endpoint name advertised under. */
    public String d() {
        return str;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, i);
        SafeParcelWriter.writeString(out, 2, str, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
