/*
 * Rebuilds a zzej from a parcel in the SafeParcelable format, reading two strings and a byte array
 * by field number in whatever order they appear. Fields not present in the parcel stay null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzej;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class NearbyPayloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the offset where this object's data ends, which bounds the loop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstValue = null;
        String secondValue = null;
        byte[] bytes = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header give the field number.
            switch (65535 & header) {
                case 1:
                    firstValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    secondValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                default:
                    // Unknown fields are skipped, so the fields after them can still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzej(firstValue, secondValue, bytes);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array required by Parcelable.Creator.
        return new zzej[size];
    }
}
