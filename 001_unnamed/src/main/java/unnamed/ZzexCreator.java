/*
 * Reads a zzex from safe-parcel format. It validates the header to find the end position, then
 * reads fields by id until it reaches that end. Id 1 is a String, id 2 is a PayloadTransferUpdate,
 * and other ids are skipped. Absent fields stay null in the zzex it builds.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzex;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ZzexCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        PayloadTransferUpdate payloadTransferUpdate = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each field header hold the field id.
            switch (65535 & header) {
                case 1:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    payloadTransferUpdate = SafeParcelReader.createParcelable(parcel, header, PayloadTransferUpdate.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position taken from the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzex(str, payloadTransferUpdate);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzex[i];
    }
}
