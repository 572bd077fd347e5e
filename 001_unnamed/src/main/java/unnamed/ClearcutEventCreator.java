/*
 * Rebuilds a clearcut zzr event from a Parcel. It reads the object header to find where the object
 * ends, then walks the tagged fields, dispatching on the low 16 bits of each header. Field ids 2
 * to 10 are read into locals and any other id is skipped. ParcelReader.finishObject is then called
 * with the end position, and the nine values are passed to zzr in field-id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.clearcut.zzr;

public final class ClearcutEventCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      String stringField6 = null;
      String stringField5 = null;
      String stringField8 = null;
      String stringField2 = null;
      int intField10 = 0;
      int intField3 = 0;
      // Field 7 defaults to true when it is absent, while field 9 defaults to false. Absent ints
      // default to 0 and absent strings to null.
      boolean boolField7 = true;
      boolean boolField9 = false;
      int intField4 = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Field id 1 has no case, so if it is present it is skipped like any unknown id.
         switch(0xFFFF & header) {
         case 2:
            stringField2 = ParcelReader.readString(parcel, header);
            break;
         case 3:
            intField3 = ParcelReader.readInt(parcel, header);
            break;
         case 4:
            intField4 = ParcelReader.readInt(parcel, header);
            break;
         case 5:
            stringField5 = ParcelReader.readString(parcel, header);
            break;
         case 6:
            stringField6 = ParcelReader.readString(parcel, header);
            break;
         case 7:
            boolField7 = ParcelReader.readBoolean(parcel, header);
            break;
         case 8:
            stringField8 = ParcelReader.readString(parcel, header);
            break;
         case 9:
            boolField9 = ParcelReader.readBoolean(parcel, header);
            break;
         case 10:
            intField10 = ParcelReader.readInt(parcel, header);
            break;
         default:
            ParcelReader.skipUnknownField(parcel, header);
         }
      }

      ParcelReader.finishObject(parcel, end);
      return new zzr(stringField2, intField3, intField4, stringField5, stringField6, boolField7, stringField8, boolField9, intField10);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzr[size];
   }
}
