/*
 * Rebuilds a zzgc from a parcel in the SafeParcelable format. The object header gives the end
 * offset, and each field header read after it selects one of six fields by number, so fields may
 * arrive in any order. Fields absent from the parcel stay null, or 0 for the long.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgc;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the position where this object's data ends; the loop
        // must not read past it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder firstBinder = null;
        IBinder secondBinder = null;
        String text = null;
        DiscoveryOptions discoveryOptions = null;
        IBinder thirdBinder = null;
        long number = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The mask keeps the low 16 bits of the header, which are compared with the field
            // numbers below.
            switch (65535 & header) {
                case 1:
                    firstBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 2:
                    secondBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    number = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    discoveryOptions = SafeParcelReader.createParcelable(parcel, header, DiscoveryOptions.CREATOR);
                    break;
                case 6:
                    thirdBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    // Unknown field numbers are skipped, so parcels that carry extra fields still
                    // load.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzgc(firstBinder, secondBinder, text, number, discoveryOptions, thirdBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array that Parcelable.Creator requires when arrays of this type are unparceled.
        return new zzgc[size];
    }
}
