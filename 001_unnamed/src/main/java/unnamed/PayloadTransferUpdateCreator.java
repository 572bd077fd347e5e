package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

/**
 * Creator for PayloadTransferUpdate.
 */
public final class PayloadTransferUpdateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The field number is in the low 16 bits of each header. Fields 1, 3 and 4 are longs and
        // field 2 is an int. Missing fields stay 0 and unknown ones are skipped.
        int i = SafeParcelReader.validateObjectHeader(parcel);
        long reader = 0;
        long reader2 = 0;
        long reader3 = 0;
        int intValue = 0;
        while (parcel.dataPosition() < i) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 1:
                    reader = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 2:
                    intValue = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    reader2 = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 4:
                    reader3 = SafeParcelReader.readLong(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end of the object.
        SafeParcelReader.ensureAtEnd(parcel, i);
        // The arguments are in field order, 1, 2, 3, 4.
        return new PayloadTransferUpdate(reader, intValue, reader2, reader3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new PayloadTransferUpdate[i];
    }
}
