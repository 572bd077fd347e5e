// Stand-in for the Mobile Ads SDK's obfuscated internal class zzath (an ad response with its
// content); no served version of the SDK has a class of this name and shape.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzath implements Parcelable {
    public static final Parcelable.Creator<zzath> CREATOR = new Parcelable.Creator<zzath>() {
        @Override
        public zzath createFromParcel(Parcel in) {
            zzxz adResponse = in.readInt() != 0 ? zzxz.CREATOR.createFromParcel(in) : null;
            return new zzath(adResponse, in.readString());
        }

        @Override
        public zzath[] newArray(int size) {
            return new zzath[size];
        }
    };

    public final zzxz adResponse;
    public final String content;

    public zzath(zzxz adResponse, String content) {
        this.adResponse = adResponse;
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(adResponse != null ? 1 : 0);
        if (adResponse != null) {
            adResponse.writeToParcel(out, flags);
        }
        out.writeString(content);
    }
}
