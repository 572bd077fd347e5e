/*
 * Reads a zzfm back from a safe-parcel stream. The header gives the end position, and each field's
 * header int, whose low 16 bits are the field id, selects the reader for that field.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzfm;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ZzfmCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int forBuildPackage = SafeParcelReader.validateObjectHeader(parcel);
        IBinder iBinder = null;
        String str = null;
        while (parcel.dataPosition() < forBuildPackage) {
            int readInt = parcel.readInt();
            int i = 65535 & readInt;
            // Field 1 is an IBinder and field 2 a String; unknown ids are skipped, so absent
            // fields stay null.
            if (i != 1) {
                if (i != 2) {
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                } else {
                    str = SafeParcelReader.createString(parcel, readInt);
                }
            } else {
                iBinder = SafeParcelReader.readIBinder(parcel, readInt);
            }
        }
        // Checks that reading stopped exactly at the end position taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, forBuildPackage);
        return new zzfm(iBinder, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzfm[i];
    }
}
