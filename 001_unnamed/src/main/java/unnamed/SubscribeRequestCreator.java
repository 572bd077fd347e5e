/*
 * Rebuilds a zzbz from a SafeParcel-encoded Parcel. createFromParcel reads field headers up to the
 * object's end position and dispatches on each field number to fill the matching local. It then
 * passes all eleven values to the zzbz constructor, and newArray supplies typed arrays for
 * Parcelable.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.internal.ClientAppContext;
import com.google.android.gms.nearby.messages.internal.zzaf;
import com.google.android.gms.nearby.messages.internal.zzbz;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for {@link zzbz} instances.
 */
public final class SubscribeRequestCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Checks the object header and returns the position where this object's data ends, which
    // bounds the loop below.
    int pos = SafeParcelReader.validateObjectHeader(parcel);

    // Fields absent from the parcel keep these defaults of 0, false or null.
    int subscriptionMode = 0;
    int ttlSeconds = 0;
    boolean returnOnlyFirstMatch = false;
    boolean isIgnoreRealmMode = false;

    zzaf subscribeCallback = null;

    Strategy strategy = null;
    IBinder subscribeCallback2 = null;
    String messageListener = null;
    String packageName = null;

    IBinder pendingIntent = null;
    ClientAppContext clientAppContext = null;

    while (parcel.dataPosition() < pos) {
      int i = parcel.readInt();
      // The low 16 bits of the header give the field number; for example, a header whose low half
      // is 3 makes the field the strategy. The whole header goes to each reader call, which uses
      // it to read the field.
      switch (65535 & i) {
        case 1:
          subscriptionMode = SafeParcelReader.readInt(parcel, i);
          break;
        case 2:
          subscribeCallback = SafeParcelReader.createParcelable(parcel, i, zzaf.CREATOR);
          break;
        case 3:
          strategy = SafeParcelReader.createParcelable(parcel, i, Strategy.CREATOR);
          break;
        case 4:
          subscribeCallback2 = SafeParcelReader.readIBinder(parcel, i);
          break;
        case 5:
          messageListener = SafeParcelReader.createString(parcel, i);
          break;
        case 6:
          packageName = SafeParcelReader.createString(parcel, i);
          break;
        case 7:
          returnOnlyFirstMatch = SafeParcelReader.readBoolean(parcel, i);
          break;
        case 8:
          pendingIntent = SafeParcelReader.readIBinder(parcel, i);
          break;
        case 9:
          isIgnoreRealmMode = SafeParcelReader.readBoolean(parcel, i);
          break;
        case 10:
          clientAppContext = SafeParcelReader.createParcelable(parcel, i, ClientAppContext.CREATOR);
          break;
        case 11:
          ttlSeconds = SafeParcelReader.readInt(parcel, i);
          break;
        default:
          // Unknown field numbers are skipped, so a parcel carrying extra fields still reads.
          SafeParcelReader.skipUnknownField(parcel, i);
      }
    }

    // Fails if reading did not stop exactly at the end position.
    SafeParcelReader.ensureAtEnd(parcel, pos);
    return new zzbz(subscriptionMode, subscribeCallback, strategy, subscribeCallback2, messageListener, packageName, returnOnlyFirstMatch, pendingIntent, isIgnoreRealmMode, clientAppContext, ttlSeconds);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzbz[size];
  }
}
