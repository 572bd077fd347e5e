package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgs;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a zzgs from a parcel whose fields are tagged by id in the low 16 bits of each header
 * int.
 */
public final class ParcelableInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        String str = null;
        int i = 0;
        // readHeader returns the end position of this object, so the loop stops there instead of
        // at the parcel's end.
        int startObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str2 = null;
        while (parcel.dataPosition() < startObjectHeader) {
            int readInt = parcel.readInt();
            // Ids 1000, 3 and 6 fill the constructor's int and two strings; fields that are absent
            // stay 0 or null.
            switch (65535 & readInt) {
                case 1000:
                    i = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 6:
                    str2 = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks that reading ended exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, startObjectHeader);
        return new zzgs(i, str, str2);
    }

    @Override
    public Object[] newArray(int i) {
        return new zzgs[i];
    }
}
