package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzacd;
import com.google.android.gms.internal.ads.zzady;

public final class DataParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzacd error = null;
        boolean stop = false;
        boolean chain = false;
        boolean complete = false;
        int stopReason = 0;
        int itemType = 0;
        int token = 0;
        int nonce = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 1:
                    nonce = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    stop = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    token = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    chain = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    stopReason = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    error = SafeParcelReader.createParcelable(parcel, header,
                            zzacd.CREATOR);
                    break;
                case 7:
                    complete = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    itemType = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzady(nonce, stop, token, chain, stopReason, error, complete, itemType);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzady[i];
    }
}
