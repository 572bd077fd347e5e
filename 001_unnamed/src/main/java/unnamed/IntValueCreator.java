/*
 * Rebuilds a zzaiy from a safe-parcel blob that carries one int in field 1. Other field ids are
 * skipped, and a blob without field 1 gives zzaiy(0). newArray supplies typed arrays for Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzaiy;

public final class IntValueCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int num = 0;
        while (in.dataPosition() < end) {
            int value = in.readInt();
            // The low 16 bits of the header hold the field id; the header itself is passed on so
            // the reader can find the field size.
            switch (0xFFFF & value) {
                default:
                    SafeParcelReader.skipUnknownField(in, value);
                    break;
                case 1:
                    num = SafeParcelReader.readInt(in, value);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new zzaiy(num);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzaiy[size];
    }
}
