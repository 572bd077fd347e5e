/*
 * Rebuilds a zzfu from a SafeParcelable-encoded Parcel. It reads one field after another until the
 * object's end position, keeping fields 1 to 4 (binder, string array, zzfh, flag) and skipping any
 * others.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzfh;
import com.google.android.gms.internal.nearby.zzfu;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SendPayloadParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder binder = null;
        String[] values = null;
        zzfh info = null;
        boolean flag = false;
        // Fields may arrive in any order or be absent; absent ones keep their null or false
        // defaults.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 2:
                    values = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 3:
                    info = SafeParcelReader.createParcelable(parcel, header, zzfh.CREATOR);
                    break;
                case 4:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails unless reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzfu(binder, values, info, flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzfu[i];
    }
}
