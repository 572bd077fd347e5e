/*
 * Builds a zzaio from a SafeParcel-encoded Parcel and supplies typed arrays for the Parcelable
 * machinery. createFromParcel reads fields up to the object's end offset, keeps four known fields,
 * skips the rest, and checks that it stopped exactly at that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzaio;

public final class AioParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader reads the object header and returns the absolute position where
        // this object's fields end, which bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        boolean z = false;
        String str = null;
        String str2 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each field header are the field id, and ids 1 to 4 fill the
            // constructor arguments.
            switch (65535 & header) {
                case 1:
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    z = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                // Any other id is skipped by its encoded size, so extra fields do not break
                // parsing. A field that never appears keeps its default of null, false or 0.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzaio(str2, z, version, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzaio[size];
    }
}
