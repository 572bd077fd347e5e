/*
 * Rebuilds a zze from a SafeParcel-format Parcel. Field ids 1 and 2 are read as ints and id 3 as a
 * double, in any order, and unknown ids are skipped. A field absent from the parcel keeps 0, and
 * ensureAtEnd checks that reading stopped at the object's end. newArray supplies typed arrays for
 * Parcelable.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.nearby.messages.internal.zze;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MessageStatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        double d = 0.0d;
        int second = 0;
        int first = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header hold the field id.
            switch (65535 & header) {
                case 1:
                    first = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    second = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    d = SafeParcelReader.readDouble(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zze(first, second, d);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zze[size];
    }
}
