// Stand-in for com.google.android.gms.internal.nearby.zzev of play-services-nearby (not served): a
// payload received from an endpoint. Only what the project's payload listener and dispatcher call is
// here: the endpoint id and the payload.
package com.google.android.gms.internal.nearby;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzev extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzev> CREATOR = new Parcelable.Creator<zzev>() {
        @Override
        public zzev createFromParcel(Parcel in) {
            String endpointId = null;
            zzfh payload = null;
            int end = SafeParcelReader.validateObjectHeader(in);
            while (in.dataPosition() < end) {
                int header = in.readInt();
                switch (header & 0xffff) {
                    case 1:
                        endpointId = SafeParcelReader.createString(in, header);
                        break;
                    case 2:
                        payload = SafeParcelReader.createParcelable(in, header, zzfh.CREATOR);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(in, header);
                }
            }
            SafeParcelReader.ensureAtEnd(in, end);
            return new zzev(endpointId, payload);
        }

        @Override
        public zzev[] newArray(int size) {
            return new zzev[size];
        }
    };

    public final String endpointId;
    public final zzfh payload;

    public zzev(String endpointId, zzfh payload) {
        this.endpointId = endpointId;
        this.payload = payload;
    }

    public String d() {
        return endpointId;
    }

    public zzfh e() {
        return payload;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, endpointId, false);
        SafeParcelWriter.writeParcelable(out, 2, payload, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
