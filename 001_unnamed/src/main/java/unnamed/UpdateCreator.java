package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgs;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.internal.Update;
import com.google.android.gms.nearby.messages.internal.zza;
import com.google.android.gms.nearby.messages.internal.zze;

public final class UpdateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Message message = null;
        zze distance = null;
        zza bleSignal = null;
        zzgs extra = null;
        byte[] bytes = null;
        int size = ParcelReader.validateObjectHeader(parcel);
        int i = 0, updateType = 0;
        while (parcel.dataPosition() < size) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 1:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    updateType = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    message = ParcelReader.createParcelable(parcel, header, Message.CREATOR);
                    break;
                case 4:
                    distance = ParcelReader.createParcelable(parcel, header, zze.CREATOR);
                    break;
                case 5:
                    bleSignal = ParcelReader.createParcelable(parcel, header, zza.CREATOR);
                    break;
                case 6:
                    extra = ParcelReader.createParcelable(parcel, header, zzgs.CREATOR);
                    break;
                case 7:
                    bytes = ParcelReader.createByteArray(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, size);
        return new Update(i, updateType, message, distance, bleSignal, extra, bytes);
    }

    @Override
    public final Object[] newArray(int paramInt) {
        return new Update[paramInt];
    }

}
