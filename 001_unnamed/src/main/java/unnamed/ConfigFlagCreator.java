/*
 * Rebuilds a zzi from a parcel. The object header gives the end position, and each field header is
 * then read and its value stored by field number until that end. The collected values go to the
 * zzi constructor, and newArray supplies typed arrays for the Parcelable creator contract.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.phenotype.zzi;

public final class ConfigFlagCreator implements Parcelable.Creator {
    @Override public final Object createFromParcel(Parcel parcel) {
        // Fields absent from the parcel keep these defaults of null, zero or false.
        double m = 0.0D;
        int n = ParcelReader.validateObjectHeader(parcel);
        String s1 = null;
        String s2 = null;
        byte[] bytes = null;
        long l = 0L;
        boolean b = false;
        int j = 0;
        int i = 0;

        while (parcel.dataPosition() < n) {
            int i1 = parcel.readInt();
            // The low 16 bits of the field header select the field, and unknown numbers are
            // skipped so extra fields don't stop the read.
            switch (0xffff & i1) {
                default:
                    ParcelReader.skipUnknownField(parcel, i1);
                    break;
                case 2:
                    s1 = ParcelReader.createString(parcel, i1);
                    break;
                case 3:
                    l = ParcelReader.readLong(parcel, i1);
                    break;
                case 4:
                    b = ParcelReader.readBoolean(parcel, i1);
                    break;
                case 5:
                    m = ParcelReader.readDouble(parcel, i1);
                    break;
                case 6:
                    s2 = ParcelReader.createString(parcel, i1);
                    break;
                case 7:
                    bytes = ParcelReader.createByteArray(parcel, i1);
                    break;
                case 8:
                    j = ParcelReader.readInt(parcel, i1);
                    break;
                case 9:
                    i = ParcelReader.readInt(parcel, i1);
                    break;
            }
        }

        // Checks that reading stopped exactly at the end position taken from the header.
        ParcelReader.ensureAtEnd(parcel, n);
        return new zzi(s1, l, b, m, s2, bytes, j, i);
    }

    @Override public final Object[] newArray(int n) {
        return new zzi[n];
    }
}
