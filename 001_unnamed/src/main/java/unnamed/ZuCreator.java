/*
 * Creates zzu objects from a Parcel by skipping every field in the encoded object, and creates zzu
 * arrays for the Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzu;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ZuCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int readHeader = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < readHeader) {
            // No field is read. Each header is consumed and its field skipped until the end
            // offset.
            SafeParcelReader.skipUnknownField(parcel, parcel.readInt());
        }
        // Checks that reading stopped exactly at the object's end before the empty instance is
        // built.
        SafeParcelReader.ensureAtEnd(parcel, readHeader);
        return new zzu();
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzu[i];
    }
}
