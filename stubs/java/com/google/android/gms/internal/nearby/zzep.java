// Stand-in for com.google.android.gms.internal.nearby.zzep of play-services-nearby (not served):
// the id of an endpoint that disconnected. Only what the project's connection listener calls is here.
package com.google.android.gms.internal.nearby;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzep extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzep> CREATOR = new Parcelable.Creator<zzep>() {
        @Override
        public zzep createFromParcel(Parcel in) {
            String endpointId = null;
            int end = SafeParcelReader.validateObjectHeader(in);
            while (in.dataPosition() < end) {
                int header = in.readInt();
                if ((header & 0xffff) == 1) {
                    endpointId = SafeParcelReader.createString(in, header);
                } else {
                    SafeParcelReader.skipUnknownField(in, header);
                }
            }
            SafeParcelReader.ensureAtEnd(in, end);
            return new zzep(endpointId);
        }

        @Override
        public zzep[] newArray(int size) {
            return new zzep[size];
        }
    };

    public final String endpointId;

    public zzep(String endpointId) {
        this.endpointId = endpointId;
    }

    public String d() {
        return endpointId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, endpointId, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
