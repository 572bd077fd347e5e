/*
 * Parcelable creator that reads a safe-parcel object header, walks its tagged fields and builds a
 * zzah from the string and PendingIntent it finds.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth.zzah;

public final class PendingIntentStatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String value = null;
        PendingIntent pendingIntent = null;
        // Fields are read until the end offset taken from the header. Absent fields keep their
        // null defaults, so a parcel holding only field 2 yields a null PendingIntent.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each field header select the field id.
            switch (65535 & header) {
                case 1:
                    SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    value = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their recorded size, so fields added by a newer
                    // writer do not break parsing.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails if reading did not stop exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzah(value, pendingIntent);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzah[i];
    }
}
