/*
 * Rebuilds a SafeParcelResponse from a parcel written in the SafeParcel layout, reading its
 * version code, nested data parcel and field mappings in whatever order they appear.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zak;

public final class SafeParcelResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Parcel dataParcel = null;
        zak fieldMappings = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits name the field, so a header of 0x00080001 is field 1. The whole
            // header is passed on to the reader call.
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                versionCode = SafeParcelReader.readInt(parcel, readInt);
            } else if (fieldId == 2) {
                dataParcel = SafeParcelReader.createParcel(parcel, readInt);
            } else if (fieldId != 3) {
                // Unknown ids are skipped, so extra fields do not break reading; fields that are
                // absent stay 0 or null.
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                fieldMappings = SafeParcelReader.createParcelable(parcel, readInt, zak.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SafeParcelResponse(versionCode, dataParcel, fieldMappings);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SafeParcelResponse[size];
    }
}
