/*
 * Rebuilds a zzm from a safe-parcel stream by looping over fields until the end position from the
 * header, dispatching on the low 16 bits of each field header.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzm;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ZzmCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int forBuildPackage = SafeParcelReader.validateObjectHeader(parcel);
        IBinder iBinder = null;
        IBinder iBinder2 = null;
        String str = null;
        byte[] bArr = null;
        IBinder iBinder3 = null;
        // Fields may come in any order; a repeated id overwrites the earlier value, and fields
        // never read stay null.
        while (parcel.dataPosition() < forBuildPackage) {
            int readInt = parcel.readInt();
            // Ids 1, 2 and 5 are IBinders, 3 a String and 4 a byte array; any other id is skipped
            // using the size in its header.
            switch (65535 & readInt) {
                case 1:
                    iBinder = SafeParcelReader.readIBinder(parcel, readInt);
                    break;
                case 2:
                    iBinder2 = SafeParcelReader.readIBinder(parcel, readInt);
                    break;
                case 3:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 4:
                    bArr = SafeParcelReader.createByteArray(parcel, readInt);
                    break;
                case 5:
                    iBinder3 = SafeParcelReader.readIBinder(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, forBuildPackage);
        return new zzm(iBinder, iBinder2, str, bArr, iBinder3);
    }

    @Override
    public final Object[] newArray(int i) {
        // Only allocates the array; every element starts as null.
        return new zzm[i];
    }
}
