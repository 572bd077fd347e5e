/*
 * Rebuilds a two-string object from a safe-parcel. It reads field headers up to the end position
 * from validateObjectHeader, taking field 1 as the first string and field 2 as the second, and
 * skipping others. It then checks that the parcel ends exactly there. Absent fields stay null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzaum;

public final class StringPairCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int p = SafeParcelReader.validateObjectHeader(parcel);
        String k = null;
        String v = null;
        while (parcel.dataPosition() < p) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (65535 & header) {
                case 1:
                    k = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    v = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, p);
        return new zzaum(k, v);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzaum[size];
    }
}
