// Stand-in for the Mobile Ads SDK's obfuscated internal class zzacd (the video options parcel:
// custom controls requested, start muted, click to expand requested); no served version of the SDK
// has a class of this name and shape.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzacd implements Parcelable {
    public static final Parcelable.Creator<zzacd> CREATOR = new Parcelable.Creator<zzacd>() {
        @Override
        public zzacd createFromParcel(Parcel in) {
            zzacd options = new zzacd();
            options.a = in.readInt() != 0;
            options.b = in.readInt() != 0;
            options.c = in.readInt() != 0;
            return options;
        }

        @Override
        public zzacd[] newArray(int size) {
            return new zzacd[size];
        }
    };

    public boolean a;
    public boolean b;
    public boolean c;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(a ? 1 : 0);
        out.writeInt(b ? 1 : 0);
        out.writeInt(c ? 1 : 0);
    }
}
