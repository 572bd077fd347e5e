// Stand-in for the Mobile Ads SDK's obfuscated internal class zzyd (the ad size parcel that ad
// requests carry); no served version of the SDK has a class of this name and shape. It carries no
// fields here, so it writes nothing and reads nothing.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzyd implements Parcelable {
    public static final Parcelable.Creator<zzyd> CREATOR = new Parcelable.Creator<zzyd>() {
        @Override
        public zzyd createFromParcel(Parcel parcel) {
            return new zzyd();
        }

        @Override
        public zzyd[] newArray(int size) {
            return new zzyd[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
