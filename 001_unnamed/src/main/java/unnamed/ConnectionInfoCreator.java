/*
 * Rebuilds a zzfq from a SafeParcelable-style parcel. createFromParcel reads field headers up to
 * the end position given by the object header. It keeps three binders, two strings, a byte array
 * and a fourth binder by field id, then passes them to the zzfq constructor in id order. newArray
 * makes the matching typed array.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzfq;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the absolute position where this object's data ends, and
        // the loop below stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder firstBinder = null;
        IBinder secondBinder = null;
        IBinder thirdBinder = null;
        String firstString = null;
        String secondString = null;
        byte[] payload = null;
        IBinder fourthBinder = null;
        // Fields absent from the parcel stay null. If an id appears twice, the later value
        // overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            // The field id is the low 16 bits of the header, so a header of 0x00100004 selects
            // case 4. The reader calls take the whole header to find the field's length.
            switch (65535 & fieldHeader) {
                case 1:
                    firstBinder = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    break;
                case 2:
                    secondBinder = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    break;
                case 3:
                    thirdBinder = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    break;
                case 4:
                    firstString = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                case 5:
                    secondString = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                case 6:
                    payload = SafeParcelReader.createByteArray(parcel, fieldHeader);
                    break;
                case 7:
                    fourthBinder = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    break;
                default:
                    // Unknown ids are skipped by their length, so parcels that carry extra fields
                    // still parse.
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        // Fails when the read position does not land exactly on the end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field ids 1 through 7 in order.
        return new zzfq(firstBinder, secondBinder, thirdBinder, firstString, secondString, payload, fourthBinder);
    }

    /**
     * Returns an array typed as zzfq[] with i elements.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zzfq[i];
    }
}
