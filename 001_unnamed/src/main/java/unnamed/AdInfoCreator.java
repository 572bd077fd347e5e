/*
 * Rebuilds a zzawc from a SafeParcel-encoded Parcel. validateObjectHeader gives the position where
 * the object ends, and the loop reads field headers until that point. ensureAtEnd then checks that
 * reading stopped exactly there.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.internal.ads.zzawc;
import com.google.android.gms.internal.ads.zzyd;

public final class AdInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validate = SafeParcelReader.validateObjectHeader(parcel);

        String adUnitId = null;

        String adSourceName = null;

        zzyd adSize = null;

        while (parcel.dataPosition() < validate) {

            int id = parcel.readInt();

            // The low 16 bits of a field header are the field id; the full header is passed on so
            // the reader can find the field's size. Fields 1 and 2 are strings and 3 is a zzyd.
            // Unknown ids are skipped, and absent fields stay null in the result.
            switch ('\uffff' & id) {

                case 1:
                    adUnitId = SafeParcelReader.createString(parcel, id);

                    break;

                case 2:
                    adSourceName = SafeParcelReader.createString(parcel, id);

                    break;

                case 3:
                        adSize = SafeParcelReader.createParcelable(parcel, id, zzyd.CREATOR);

                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, id);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, validate);

        return new zzawc(adUnitId, adSourceName, adSize);
    }

    @Override
    public final Object[] newArray(int length) {
        return new zzawc[length];
    }
}
