// Stand-in for com.google.android.gms.internal.nearby.zzgs of play-services-nearby (not served).
// Only what the project's own parcel creators call is here; its CREATOR reads no parcel, as no nearby service runs.
package com.google.android.gms.internal.nearby;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzgs implements Parcelable {
    public static final Parcelable.Creator<zzgs> CREATOR = new Parcelable.Creator<zzgs>() {
        @Override
        public zzgs createFromParcel(Parcel in) {
            throw new UnsupportedOperationException("play-services-nearby is not available");
        }

        @Override
        public zzgs[] newArray(int size) {
            return new zzgs[size];
        }
    };

    public final int i;
    public final String str;
    public final String str2;

    public zzgs(int i, String str, String str2) {
        this.i = i;
        this.str = str;
        this.str2 = str2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        throw new UnsupportedOperationException("play-services-nearby is not available");
    }
}
