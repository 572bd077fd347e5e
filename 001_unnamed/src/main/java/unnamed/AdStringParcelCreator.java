/*
 * Rebuilds a zzaca from a safe-parcel stream. createFromParcel walks the fields up to the end
 * offset given by the header and keeps only the string field, and newArray makes typed zzaca
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzaca;

public final class AdStringParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int a = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        while (parcel.dataPosition() < a) {
            int readInt = parcel.readInt();
            // The low 16 bits of each field header hold the field id. Only id 15 is read and every
            // other id is skipped, so if 15 never appears, zzaca is built with a null string.
            switch (65535 & readInt) {
                case 15:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, a);
        return new zzaca(str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzaca[i];
    }
}
