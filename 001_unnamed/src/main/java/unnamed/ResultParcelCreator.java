/*
 * Rebuilds a zzath from a SafeParcel-encoded Parcel: field 2 is read as a nested zzxz and field 3
 * as a string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzath;
import com.google.android.gms.internal.ads.zzxz;

public final class ResultParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Either field missing from the parcel stays null.
        zzxz adResponse = null;
        int start = SafeParcelReader.validateObjectHeader(parcel);
        String content = null;

        while (parcel.dataPosition() < start) {
            int header = parcel.readInt();
            // 65535 keeps the low 16 bits of the header, which hold the field id.
            int fieldId = 65535 & header;
            if (fieldId != 2) {
                if (fieldId != 3) {
                    // Any id other than 2 or 3 is skipped by the size in its header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    content = SafeParcelReader.createString(parcel, header);
                }
            } else {
                adResponse = SafeParcelReader.createParcelable(parcel, header, zzxz.CREATOR);
            }
        }

        // Throws if reading stopped anywhere but the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, start);
        return new zzath(adResponse, content);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzath[size];
    }
}
