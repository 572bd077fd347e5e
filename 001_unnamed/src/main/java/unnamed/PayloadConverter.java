package unnamed;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.internal.nearby.zzfh;

import java.io.File;

/**
 * Turns a payload parcel into a NearbyPayload by its type: 1 bytes, 2 a file, 3 a stream. Any other
 * type gives null.
 */
public final class PayloadConverter {
    public static NearbyPayload toPayload(zzfh parcel) {
        switch (parcel.type) {
            case 1:
                return new NearbyPayload(parcel.payloadId, 1, parcel.bytes, null, null);
            case 2:
                if (parcel.filePath != null) {
                    File file = new File(parcel.filePath);
                    return NearbyPayload.fromFile(new NearbyPayload.FileSource(
                        file, parcel.parcelFileDescriptor, file.length()), parcel.payloadId);
                }
                return NearbyPayload.fromFile(
                    NearbyPayload.FileSource.fromDescriptor(parcel.parcelFileDescriptor), parcel.payloadId);
            case 3:
                return new NearbyPayload(parcel.payloadId, 3, null, null, new NearbyPayload.StreamSource(
                    parcel.parcelFileDescriptor,
                    new ParcelFileDescriptor.AutoCloseInputStream(parcel.parcelFileDescriptor)));
            default:
                return null;
        }
    }
}
