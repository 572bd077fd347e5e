/*
 * Rebuilds a zzcg object from a Parcel written in the SafeParcelable field format. The header read
 * gives the end position of the object. Each field is then read by its numeric id into a local,
 * and the locals go to the constructor. A field missing from the parcel keeps its default of zero,
 * null or false.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.nearby.messages.internal.ClientAppContext;
import com.google.android.gms.nearby.messages.internal.zzcg;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * The Creator implementation for com.google.android.gms.nearby.messages.internal.zzcg.
 */
public final class MessagesParamsCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    // The returned value is the parcel position where this object's fields end, and the loop stops
    // there.
    int validate = SafeParcelReader.validateObjectHeader(in);
    int api = 0;
    IBinder token = null;
    IBinder firstToken = null;
    PendingIntent pendingIntent = null;
    int numTokens = 0;
    String packageName = null;
    String clientId = null;
    boolean startTrigger = false;
    ClientAppContext appContext = null;

    while (in.dataPosition() < validate) {
      int propName = in.readInt();
      // The low 16 bits of each field header hold the field id; the whole header is passed on so
      // the reader can find the field's length.
      switch (65535 & propName) {
        case 1:
          numTokens = SafeParcelReader.readInt(in, propName);
          break;
        case 2:
          token = SafeParcelReader.readIBinder(in, propName);
          break;
        case 3:
          firstToken = SafeParcelReader.readIBinder(in, propName);
          break;
        case 4:
          pendingIntent = SafeParcelReader
              .createParcelable(in, propName, PendingIntent.CREATOR);
          break;
        case 5:
          api = SafeParcelReader.readInt(in, propName);
          break;
        case 6:
          packageName = SafeParcelReader.createString(in, propName);
          break;
        case 7:
          clientId = SafeParcelReader.createString(in, propName);
          break;
        case 8:
          startTrigger = SafeParcelReader.readBoolean(in, propName);
          break;
        case 9:
          appContext = SafeParcelReader
              .createParcelable(in, propName, ClientAppContext.CREATOR);
          break;
        default:
          // A field with an unknown id is skipped by its length, so a parcel with extra fields
          // still reads.
          SafeParcelReader.skipUnknownField(in, propName);
          break;
      }
    }
    // Throws if reading did not stop exactly at the end position.
    SafeParcelReader.ensureAtEnd(in, validate);
    return new zzcg(numTokens, token, firstToken, pendingIntent, api, packageName, clientId,
        startTrigger, appContext);

  }

  @Override
  public final Object[] newArray(int size) {
    return new zzcg[size];
  }
}
