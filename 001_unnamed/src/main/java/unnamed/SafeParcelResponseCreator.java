package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zak;

public final class SafeParcelResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        Parcel dataParcel = null;
        zak fieldMappings = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int fieldId = 65535 & readInt;
            if (fieldId == 1) {
                versionCode = ParcelReader.readInt(parcel, readInt);
            } else if (fieldId == 2) {
                dataParcel = ParcelReader.createParcel(parcel, readInt);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, readInt);
            } else {
                fieldMappings = ParcelReader.createParcelable(parcel, readInt, zak.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new SafeParcelResponse(versionCode, dataParcel, fieldMappings);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SafeParcelResponse[size];
    }
}
