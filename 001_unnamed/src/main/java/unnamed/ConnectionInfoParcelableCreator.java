package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzfy;
import com.google.android.gms.nearby.connection.AdvertisingOptions;

public final class ConnectionInfoParcelableCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    String name = null;
    String serviceId = null;
    AdvertisingOptions options = null;
    IBinder callbackBinder = null;
    IBinder connectionBinder = null;
    IBinder clientProxyBinder = null;
    long connectionSessionId = 0;

    int endPos = ParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < endPos) {
      int header = parcel.readInt();
      switch ((char) header) {
        case 1:
          callbackBinder = ParcelReader.readIBinder(parcel, header);
          break;
        case 2:
          connectionBinder = ParcelReader.readIBinder(parcel, header);
          break;
        case 3:
          name = ParcelReader.createString(parcel, header);
          break;
        case 4:
          serviceId = ParcelReader.createString(parcel, header);
          break;
        case 5:
          connectionSessionId = ParcelReader.readLong(parcel, header);
          break;
        case 6:
          options = ParcelReader.createParcelable(parcel, header, AdvertisingOptions.CREATOR);
          break;
        case 7:
          clientProxyBinder = ParcelReader.readIBinder(parcel, header);
          break;
        default:
          ParcelReader.skipUnknownField(parcel, header);
      }
    }
    ParcelReader.ensureAtEnd(parcel, endPos);

    return new zzfy(
      callbackBinder,
      connectionBinder,
      name,
      serviceId,
      connectionSessionId,
      options,
      clientProxyBinder
    );
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzfy[size];
  }
}
