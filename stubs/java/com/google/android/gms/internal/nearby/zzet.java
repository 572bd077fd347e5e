// Stand-in for com.google.android.gms.internal.nearby.zzet of play-services-nearby (not served).
// Only what the project's own parcel creator (ZzetCreator) and endpoint notifier call is here:
// the id of a lost endpoint.
package com.google.android.gms.internal.nearby;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzet extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzet> CREATOR = new unnamed.ZzetCreator();

    public final String str;

    public zzet(String str) {
        this.str = str;
    }

    public String t() {
        return str;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, str, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
