/*
 * Rebuilds a zzfh from a SafeParcel-encoded Parcel. It validates the object header, then reads
 * headed fields by id until the position returned by validateObjectHeader, and passes the
 * collected values to the zzfh constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzfh;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelablePayloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int start = SafeParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel keeps its default: id 0, type 0, null objects, offset
        // -1.
        long payloadId = 0L;
        int type = 0;
        byte[] bytes = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        String filePath = null;
        long offset = -1L;
        ParcelFileDescriptor asInputStream = null;

        // start holds the object's end position, so the loop stops at the end of this object.
        while (parcel.dataPosition() < start) {
            int header = parcel.readInt();
            // The mask keeps the low 16 bits of the header. For example, header 0x00080001 gives
            // field id 1.
            int fieldId = 0xffff & header;
            // Ids 1 to 7 map to id, type, bytes, descriptor, file path, offset and the second
            // descriptor. Any other id is skipped by the size in its header, so unknown fields do
            // not derail reading.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                if (fieldId != 6) {
                                    if (fieldId != 7) {
                                        SafeParcelReader.skipUnknownField(parcel, header);
                                    } else {
                                        asInputStream = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                                    }
                                } else {
                                    offset = SafeParcelReader.readLong(parcel, header);
                                }
                            } else {
                                filePath = SafeParcelReader.createString(parcel, header);
                            }
                        } else {
                            parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                        }
                    } else {
                        bytes = SafeParcelReader.createByteArray(parcel, header);
                    }
                } else {
                    type = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                payloadId = SafeParcelReader.readLong(parcel, header);
            }
        }

        // Throws if reading did not end exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, start);
        return new zzfh(payloadId, type, bytes, parcelFileDescriptor, filePath, offset, asInputStream);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzfh[size];
    }
}
