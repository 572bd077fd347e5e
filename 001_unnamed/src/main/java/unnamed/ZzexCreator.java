package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzex;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

/**
 * Reads a zzex from a parcel made of tagged fields: the low 16 bits of each header are the field
 * id, and unknown ids are skipped.
 */
public final class ZzexCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        String str = null;
        PayloadTransferUpdate payloadTransferUpdate = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 1:
                    str = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    payloadTransferUpdate = ParcelReader.readParcelable(parcel, header, PayloadTransferUpdate.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end offset from the header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzex(str, payloadTransferUpdate);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzex[i];
    }
}
