/*
 * Rebuilds a zzen from a safe-parcel blob. The blob may hold a string in field 1, an int in field
 * 2 and a byte array in field 3. Fields can come in any order, and unknown ids are skipped. A
 * field that never appears keeps its default of null or 0. newArray supplies typed arrays for
 * Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzen;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EndpointConnectionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String name = null;
        byte[] bytes = null;
        int intValue = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header name the field, so a header of 0x00080002 selects
            // field 2.
            switch (0xFFFF & header) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
            }
        }
        // Checks that the reads stopped exactly at the end the object header announced.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzen(name, intValue, bytes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzen[size];
    }
}
