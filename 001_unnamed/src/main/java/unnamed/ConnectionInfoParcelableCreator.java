/*
 * Rebuilds a zzfy from a SafeParcel-formatted Parcel. It reads the object header to find where the
 * payload ends, then routes each tagged field by its id into a local. Finally it passes the seven
 * values to the zzfy constructor.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzfy;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionInfoParcelableCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Any field the sender omits keeps these defaults: null, or 0 for the session id.
    String name = null;
    String serviceId = null;
    AdvertisingOptions options = null;
    IBinder callbackBinder = null;
    IBinder connectionBinder = null;
    IBinder clientProxyBinder = null;
    long connectionSessionId = 0;

    int endPos = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < endPos) {
      int header = parcel.readInt();
      // The low 16 bits of the header are the field id. The whole header still goes to each reader
      // so it can find the field's length. A repeated id overwrites the earlier value.
      switch ((char) header) {
        case 1:
          callbackBinder = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 2:
          connectionBinder = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 3:
          name = SafeParcelReader.createString(parcel, header);
          break;
        case 4:
          serviceId = SafeParcelReader.createString(parcel, header);
          break;
        case 5:
          connectionSessionId = SafeParcelReader.readLong(parcel, header);
          break;
        case 6:
          options = SafeParcelReader.createParcelable(parcel, header, AdvertisingOptions.CREATOR);
          break;
        case 7:
          clientProxyBinder = SafeParcelReader.readIBinder(parcel, header);
          break;
        default:
          // Unknown ids are skipped by their encoded length instead of failing the read.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, endPos);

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
