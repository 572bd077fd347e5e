/*
 * Rebuilds a zzai object from a Parcel. The header read gives the position where this object's
 * fields end. Tagged fields are then read until that position is reached, collecting two strings,
 * a nested zzah and a long, and the end position is checked before the object is constructed.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzai;

public final class EventParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        String firstString = null;
        zzah payload = null;
        String secondString = null;
        long longValue = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header int select the field, and the full int is passed on to
            // the reader. Skipping unknown numbers keeps the loop aligned on the next header;
            // absent fields keep null or 0.
            switch (65535 & readInt) {
                case 2:
                    firstString = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    payload = ParcelReader.readParcelable(parcel, readInt, zzah.CREATOR);
                    break;
                case 4:
                    secondString = ParcelReader.readString(parcel, readInt);
                    break;
                case 5:
                    longValue = ParcelReader.readLong(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzai(firstString, payload, secondString, longValue);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zzai[i];
    }
}
