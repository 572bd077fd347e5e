/*
 * Rebuilds a ClientAppContext from a SafeParcel-encoded Parcel. The object header gives the end
 * offset, and each field header is then read and dispatched by field id until that offset. The
 * collected values go to the constructor. Fields missing from the parcel keep their defaults of 0,
 * null or false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.nearby.messages.internal.ClientAppContext;

public final class ClientAppContextCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      String stringField2 = null;
      String stringField3 = null;
      boolean booleanField4 = false;
      int intField5 = 0;
      String stringField6 = null;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The low 16 bits of a field header hold the field id; the reader methods take the whole
         // header so they can find the field's length.
         switch(0xffff & header) {
         case 1:
            versionCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            stringField2 = SafeParcelReader.createString(parcel, header);
            break;
         case 3:
            stringField3 = SafeParcelReader.createString(parcel, header);
            break;
         case 4:
            booleanField4 = SafeParcelReader.readBoolean(parcel, header);
            break;
         case 5:
            intField5 = SafeParcelReader.readInt(parcel, header);
            break;
         case 6:
            stringField6 = SafeParcelReader.createString(parcel, header);
            break;
         default:
            // Unknown ids are skipped, so parcels written with extra fields still parse.
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Throws if reading stopped anywhere other than the recorded end offset.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new ClientAppContext(versionCode, stringField2, stringField3, booleanField4, intField5, stringField6);
   }

   @Override
   public final Object[] newArray(int size) {
      // Returns a typed array, as Parcelable.Creator requires for arrays.
      return new ClientAppContext[size];
   }
}
