/*
 * Rebuilds a PayloadTransferUpdate from a safe-parcel encoded Parcel. The object header gives the
 * end position; each field header read before it is dispatched on its field id, unknown ids are
 * skipped, and ensureAtEnd checks that reading stopped exactly at that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

/**
 * Creator for PayloadTransferUpdate.
 */
public final class PayloadTransferUpdateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these zero defaults.
        long payloadId = 0;
        long totalBytes = 0;
        long bytesTransferred = 0;
        int status = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The lower 16 bits of the header select the field: 1 payload id, 2 status, 3 total
            // bytes, 4 bytes transferred; the full header goes to each reader.
            switch (65535 & header) {
                case 1:
                    payloadId = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    status = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    totalBytes = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    bytesTransferred = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PayloadTransferUpdate(payloadId, status, totalBytes, bytesTransferred);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed array used when a Parcel holds an array of these objects.
        return new PayloadTransferUpdate[i];
    }
}
