/*
 * Rebuilds a zzq from a safe-parcelable Parcel. It reads field headers up to the object's end,
 * taking field 1 as an IBinder and field 2 as a long and skipping unknown fields, then checks that
 * reading stopped exactly at the end. Fields that are absent stay null and 0.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzq;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CancelPayloadParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long j = 0;
        IBinder iBinder = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header int hold the field id.
            switch (65535 & readInt) {
                case 1:
                    iBinder = SafeParcelReader.readIBinder(parcel, readInt);
                    break;
                case 2:
                    j = SafeParcelReader.readLong(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzq(iBinder, j);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzq[i];
    }
}
