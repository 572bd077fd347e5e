/*
 * Rebuilds a zzxt from a SafeParcel-encoded Parcel, reading string fields 1 and 2 up to the end
 * position taken from the object header. Any other field id is skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzxt;

public final class PairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validate = SafeParcelReader.validateObjectHeader(parcel);

        String id = null;

        String info = null;

        while (parcel.dataPosition() < validate) {

            int ID = parcel.readInt();

            // Only the low 16 bits name the field; an absent field leaves its string null in the
            // result.
            switch ('\uffff' & ID) {

                case 1:
                    id = SafeParcelReader.createString(parcel, ID);

                    break;

                case 2:
                    info = SafeParcelReader.createString(parcel, ID);

                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, ID);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, validate);

        return new zzxt(id, info);
    }

    @Override
    public final Object[] newArray(int length) {
        return new zzxt[length];
    }
}
