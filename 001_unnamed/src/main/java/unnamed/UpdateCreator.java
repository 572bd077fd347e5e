/*
 * Rebuilds an Update from a safe-parcel Parcel. It reads the header to find where the object ends,
 * then reads tagged fields up to that point, using the low 16 bits of each field header to choose
 * the field: two ints, four nested parcelables and a byte array. A missing field keeps its initial
 * value, zero for the ints and null for the rest, so an empty object gives an Update of 0, 0 and
 * nulls. Unknown ids are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgs;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.internal.Update;
import com.google.android.gms.nearby.messages.internal.zza;
import com.google.android.gms.nearby.messages.internal.zze;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UpdateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Message message = null;
        zze distance = null;
        zza bleSignal = null;
        zzgs extra = null;
        byte[] bytes = null;
        // size is the end position of this object and bounds the loop below, not a field count.
        int size = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0, updateType = 0;
        while (parcel.dataPosition() < size) {
            int header = parcel.readInt();
            // Each reader call gets the whole header so it can take the field's length from it.
            switch (0xFFFF & header) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    updateType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    // Nested objects are built with their own CREATORs, each reading only its own
                    // field's bytes.
                    message = SafeParcelReader.createParcelable(parcel, header, Message.CREATOR);
                    break;
                case 4:
                    distance = SafeParcelReader.createParcelable(parcel, header, zze.CREATOR);
                    break;
                case 5:
                    bleSignal = SafeParcelReader.createParcelable(parcel, header, zza.CREATOR);
                    break;
                case 6:
                    extra = SafeParcelReader.createParcelable(parcel, header, zzgs.CREATOR);
                    break;
                case 7:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                default:
                    // Skipping unknown ids lets parcels that carry extra fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Must follow the loop: it fails unless the last read stopped exactly at the declared end.
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new Update(i, updateType, message, distance, bleSignal, extra, bytes);
    }

    @Override
    public final Object[] newArray(int paramInt) {
        return new Update[paramInt];
    }

}
