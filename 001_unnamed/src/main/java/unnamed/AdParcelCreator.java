/*
 * Rebuilds a zzaax from a safe-parcel. After validating the object header, it reads field headers
 * up to the recorded end, keeps field 2 as the version code and skips every other field. It then
 * checks the parcel ended at that point and constructs the object; newArray supplies typed arrays
 * for the Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzaax;

/**
 * Creates zzaax instances from a parcel.
 */
public final class AdParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays 0 when the parcel carries no field 2.
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the field id is kept in the low 16 bits of the header
            switch ((char) header) {
                case 2:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzaax(versionCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzaax[size];
    }
}
