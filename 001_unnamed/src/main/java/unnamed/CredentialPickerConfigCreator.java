/*
 * Rebuilds a CredentialPickerConfig from a SafeParcelable parcel. createFromParcel reads the
 * object header to learn where the object ends. It then reads one field header at a time until
 * that position and dispatches on the field id. Ids 1 to 3 are booleans, ids 4 and 1000 are ints,
 * and any other id is skipped. A field that is missing from the parcel keeps false or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;

public final class CredentialPickerConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int field1000Value = 0;
        boolean field1Value = false;
        boolean field2Value = false;
        boolean field3Value = false;
        int field4Value = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of a header hold the field id; the readers are given the whole
            // header so that they also know the field's length.
            switch (65535 & header) {
                case 1:
                    field1Value = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    field2Value = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    field3Value = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    field4Value = SafeParcelReader.readInt(parcel, header);
                    break;
                case 1000:
                    field1000Value = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Skipping unknown ids lets a parcel with extra fields still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Field 1000 goes first in the constructor, ahead of fields 1 to 4.
        return new CredentialPickerConfig(field1000Value, field1Value, field2Value, field3Value, field4Value);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CredentialPickerConfig[size];
    }
}
