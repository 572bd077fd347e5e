/*
 * Rebuilds a FastJsonResponse.Field from a safe-parcel encoded Parcel and makes arrays of that
 * type for the Parcelable framework. createFromParcel reads field headers until the object's end
 * offset, stores each value by its field id, and passes ids 1 to 9 in order to the Field
 * constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.zaa;
import com.google.android.gms.common.server.response.FastJsonResponse;

public final class FieldCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the end offset of this object's data; the loop below stops
        // there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int firstInt = 0;
        int secondInt = 0;
        boolean firstFlag = false;
        int thirdInt = 0;
        boolean secondFlag = false;
        String firstText = null;
        int fourthInt = 0;
        String secondText = null;
        zaa converter = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header are the field id; the full header is passed to the
            // reader so it can find the value's size. Ids that never appear keep 0, false or null,
            // and a repeated id overwrites the earlier value.
            switch (65535 & header) {
                case 1:
                    firstInt = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    secondInt = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    thirdInt = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    firstText = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    fourthInt = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    secondText = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    converter = SafeParcelReader.createParcelable(parcel, header, zaa.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped, so data carrying extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails if reading did not stop exactly on the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FastJsonResponse.Field<>(firstInt, secondInt, firstFlag, thirdInt, secondFlag, firstText, fourthInt, secondText, converter);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FastJsonResponse.Field[size];
    }
}
