// Stand-in for the Mobile Ads SDK's obfuscated internal class zzxz (the ad request parcel handed to
// ad result callbacks); no served version of the SDK has a class of this name and shape. It carries
// nothing here.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzxz implements Parcelable {
    public static final Parcelable.Creator<zzxz> CREATOR = new Parcelable.Creator<zzxz>() {
        @Override
        public zzxz createFromParcel(Parcel in) {
            return new zzxz();
        }

        @Override
        public zzxz[] newArray(int size) {
            return new zzxz[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
