/*
 * Rebuilds a zzaf from a Parcel written in SafeParcel form. It reads fields up to the object's end
 * position, keeps field 2 as a string and field 3 as a byte array, and skips every other field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.auth.zzaf;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PayloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        byte[] bytes = null;
        // Returns the position where this object's data ends in the parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header int give the field id, and the whole int is passed on
            // to the reader calls.
            switch (65535 & readInt) {
                case 1:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    bytes = SafeParcelReader.createByteArray(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A field that does not appear in the parcel stays null.
        return new zzaf(str, bytes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzaf[size];
    }
}
