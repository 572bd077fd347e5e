/*
 * Rebuilds the object from a safe-parcel record. It validates the header to learn where the record
 * ends, then reads field headers until that position. The low 16 bits of each header are the field
 * id: field 2 supplies the string, field 1 is read only to step over it, and any other id is
 * skipped. ensureAtEnd checks the record was consumed exactly, and the string stays null if field
 * 2 was absent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth.zzv;

public final class ParcelableStringCreator implements Parcelable.Creator {
    public final  Object createFromParcel(Parcel parcel) {
        String str = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 1:
                    SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzv(str);
    }

    public final  Object[] newArray(int i) {
        return new zzv[i];
    }
}
