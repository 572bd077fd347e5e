/*
 * Unpacks an AppMetadata from a safe-parcel. It walks the fields inside the object header, keeps
 * only field 1 as a typed list of AppIdentifier, skips every other field, and checks that reading
 * stopped exactly at the object's end. A parcel without field 1 yields AppMetadata with a null
 * list.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.nearby.connection.AppIdentifier;
import com.google.android.gms.nearby.connection.AppMetadata;

import java.util.ArrayList;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AppMetadataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<AppIdentifier> identifiers = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each field header hold the field id; the rest describe the
            // field's size.
            if ((0xffff & header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                identifiers = SafeParcelReader.createTypedList(parcel, header, AppIdentifier.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AppMetadata(identifiers);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AppMetadata[size];
    }
}
