/*
 * Rebuilds a zzx object from a Parcel. The header read gives the end position of the object's
 * fields. The loop then reads one header int per field and dispatches on its low 16 bits to read
 * two longs, a boolean, three strings and a Bundle, skipping field numbers it does not know. After
 * the end check, the values go to the zzx constructor in field-number order, 1 to 7.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.zzx;

public final class InitializationParamsCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new zzx[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        long firstLong = 0L;
        long secondLong = 0L;
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        Bundle bundle = null;
        // Fields missing from the parcel keep these starting values: 0 for the longs, false for
        // the flag, and null for the strings and the Bundle.
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 1:
                    firstLong = ParcelReader.readLong(parcel, readInt);
                    break;
                case 2:
                    secondLong = ParcelReader.readLong(parcel, readInt);
                    break;
                case 3:
                    flag = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    firstString = ParcelReader.readString(parcel, readInt);
                    break;
                case 5:
                    secondString = ParcelReader.readString(parcel, readInt);
                    break;
                case 6:
                    thirdString = ParcelReader.readString(parcel, readInt);
                    break;
                case 7:
                    bundle = ParcelReader.readBundle(parcel, readInt);
                    break;
                default:
                    // Skipping unknown numbers moves past their data, so a parcel that also holds
                    // fields outside 1 to 7 still yields the known ones.
                    ParcelReader.skip(parcel, readInt);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zzx(firstLong, secondLong, flag, firstString, secondString, thirdString, bundle);
    }
}
