package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzaum;

/**
 * Rebuilds a zzaum from tagged fields. Ids other than 1 and 2 are skipped, and a field that is
 * absent stays null.
 */
public final class StringPairCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int p = ParcelReader.readHeader(parcel);
        String k = null;
        String v = null;
        while (parcel.dataPosition() < p) {
            int header = parcel.readInt();
            // The field id is in the low 16 bits of the header.
            switch (65535 & header) {
                case 1:
                    k = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    v = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknown(parcel, header);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, p);
        return new zzaum(k, v);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzaum[size];
    }
}
