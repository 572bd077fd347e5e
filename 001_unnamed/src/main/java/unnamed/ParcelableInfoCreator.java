/*
 * Rebuilds a zzgs from a SafeParcelable parcel. The header gives the end position, and each field
 * header is read and dispatched on its field id until that end. Fields 1000, 3 and 6 fill the
 * version code and two strings, and other ids are skipped. A field that is absent keeps its
 * default: 0 for the version and null for the strings.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgs;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        String stringField3 = null;
        int versionCode = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringField6 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of a field header carry the field id; for example, a header whose
            // low half is 3 is read as the first string.
            switch (65535 & header) {
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    stringField6 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading stopped short of or past the object's end, so a malformed parcel fails
        // here and not later.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzgs(versionCode, stringField3, stringField6);
    }

    @Override
    public Object[] newArray(int size) {
        return new zzgs[size];
    }
}
