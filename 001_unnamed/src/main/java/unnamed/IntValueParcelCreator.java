package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzr;

public final class IntValueParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int i = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header hold the field id; only id 1 is read, and any other
            // id is skipped.
            switch (65535 & readInt) {
                case 1:
                    i = ParcelReader.readIntField(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, end);
        // A parcel without field 1 yields a value of 0.
        return new zzr(i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzr[i];
    }
}
