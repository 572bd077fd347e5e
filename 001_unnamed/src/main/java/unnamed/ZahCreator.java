/*
 * Rebuilds a zah from a safe-parcel by reading fields while the position is below the value
 * validateObjectHeader returned. Field 1 is read as an int and field 2 as a ResolveAccountRequest;
 * any other field is skipped, and fields that are absent default to 0 and null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.ResolveAccountRequest;
import com.google.android.gms.signin.internal.zah;

public final class ZahCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new zah[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int start = SafeParcelReader.validateObjectHeader(parcel);
        int sentinel = 0;

        ResolveAccountRequest requested = null;

        while (parcel.dataPosition() < start) {
            int value = parcel.readInt();
            // The low 16 bits of each header int give the field id; the whole header is passed on
            // to the reader that handles that field.
            switch (0xFFFF & value) {
                case 1:
                    sentinel = SafeParcelReader.readInt(parcel, value);
                    break;
                case 2:
                    requested = SafeParcelReader.createParcelable(parcel, value, ResolveAccountRequest.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, value);
                    break;
            }
        }

        // Checks that reading stopped exactly at the end position before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, start);
        return new zah(sentinel, requested);
    }
}
