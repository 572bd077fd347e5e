package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzxt;

public final class PairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validate marks where this object ends in the parcel. Fields are read until that
        // position.
        int validate = ParcelReader.readHeader(parcel);

        String id = null;

        String info = null;

        while (parcel.dataPosition() < validate) {

            int ID = parcel.readInt();

            // The low 16 bits select the field. Unknown ids are skipped, so extra fields do not
            // break parsing.
            switch ('\uffff' & ID) {

                case 1:
                    id = ParcelReader.readString(parcel, ID);

                    break;

                case 2:
                    info = ParcelReader.readString(parcel, ID);

                    break;

                default:
                    ParcelReader.skipUnknownField(parcel, ID);
            }
        }

        // Checks that the read position ended exactly at the object's end.
        ParcelReader.finishReading(parcel, validate);

        return new zzxt(id, info);
    }

    @Override
    public final Object[] newArray(int length) {
        return new zzxt[length];
    }
}
