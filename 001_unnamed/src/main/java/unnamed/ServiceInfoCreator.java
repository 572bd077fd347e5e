/*
 * Parcelable creator that rebuilds a zzk from a SafeParcel. It validates the object header to find
 * the end position, then reads field headers until that point. It dispatches on each field id to
 * fill a name, a binder and two booleans.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.zzk;

public final class ServiceInfoCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new zzk[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        IBinder binder = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // Fields may come in any order; ids 1 to 4 fill the locals and any other id is skipped, so
        // unknown fields do not stop parsing.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header hold the field id
            switch (0xFFFF & readInt) {
                case 1: {
                    name = SafeParcelReader.createString(parcel, readInt);
                    continue;
                }
                case 2: {
                    binder = SafeParcelReader.readIBinder(parcel, readInt);
                    continue;
                }
                case 3: {
                    firstFlag = SafeParcelReader.readBoolean(parcel, readInt);
                    continue;
                }
                case 4: {
                    secondFlag = SafeParcelReader.readBoolean(parcel, readInt);
                    continue;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    continue;
                }
            }
        }
        // Fields absent from the parcel keep null or false; ensureAtEnd checks that reading
        // stopped at the end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzk(name, binder, firstFlag, secondFlag);
    }
}
