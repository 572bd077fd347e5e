/*
 * Rebuilds a zzad from a safe-parcel encoded Parcel. validateObjectHeader gives the end offset,
 * the loop reads one field header at a time and dispatches on its field id, and ensureAtEnd checks
 * that reading stopped exactly at that offset.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth.zzad;

public final class TokenCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null if field 2 is absent, and null is then passed to zzad.
        String tokenString = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header, where the field id is stored.
            switch ((char) header) {
                case 1:
                    // Field 1 is read and discarded
                    SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    tokenString = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown fields are skipped by their encoded size, so extra fields do not
                    // break parsing.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzad(tokenString);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzad[i];
    }

}
