package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.nearby.messages.internal.zza;

public final class MessageParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int first = 0;
        int second = 0;
        int third = 0;
        // The header gives the end offset of this object, and fields are read until the parcel
        // position reaches it.
        int end = ParcelUtils2.validateHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each field header hold the field id; unknown ids are skipped so
            // newer writers stay readable.
            switch (header & 65535) {
                case 1:
                    first = ParcelUtils2.readInt(parcel, header);
                    break;
                case 2:
                    second = ParcelUtils2.readInt(parcel, header);
                    break;
                case 3:
                    third = ParcelUtils2.readInt(parcel, header);
                    break;
                default:
                    ParcelUtils2.skipField(parcel, header);
            }
        }
        // Fails if reading stopped anywhere other than the recorded end.
        ParcelUtils2.ensureAtEnd(parcel, end);
        // Absent fields stay zero.
        return new zza(first, second, third);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zza[size];
    }
}
