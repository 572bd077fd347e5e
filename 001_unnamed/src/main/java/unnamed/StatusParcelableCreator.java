/*
 * Rebuilds a zzef from a SafeParcel-formatted Parcel. Field 1 is read as a string message and
 * field 2 as an int code. Any other id is skipped by its length, and ensureAtEnd checks that the
 * reads stopped exactly at the object's end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzef;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String statusMessage = null;
        int statusCode = 0;
        int parseIndex = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < parseIndex) {
            int fieldToken = parcel.readInt();
            // Keeps the low 16 bits, which hold the field id. A missing field leaves null or 0,
            // and a repeated one overwrites the earlier value.
            int fieldId = (char) fieldToken;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, fieldToken);
                } else {
                    statusCode = SafeParcelReader.readInt(parcel, fieldToken);
                }
            } else {
                statusMessage = SafeParcelReader.createString(parcel, fieldToken);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, parseIndex);
        return new zzef(statusMessage, statusCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzef[size];
    }
}
