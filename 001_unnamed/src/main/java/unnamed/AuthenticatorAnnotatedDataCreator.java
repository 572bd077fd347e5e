/*
 * Rebuilds a zzr account-transfer object from a Parcel in ParcelReader's field-tagged layout. It
 * reads fields until the object's end position, fills locals for field ids 1 to 5 and skips
 * unknown ids. It also records which ids appeared, so zzr receives the values together with that
 * set. newArray supplies typed arrays for Parcelable.Creator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzr;
import com.google.android.gms.auth.api.accounttransfer.zzt;

import java.util.HashSet;
import java.util.Set;

public final class AuthenticatorAnnotatedDataCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      Set<Integer> presentFields = new HashSet<>();
      String stringField5 = null;
      String stringField4 = null;
      String stringField3 = null;
      zzt parcelableField2 = null;
      int intField1 = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Only the low 16 bits of the header select the field: for example, header 0x00040003
         // gives field 3.
         switch(0xFFFF & header) {
         case 1:
            intField1 = ParcelReader.readInt(parcel, header);
            // The presence set lets an absent field be told apart from one that was written with
            // its default value of 0 or null.
            presentFields.add(1);
            break;
         case 2:
            parcelableField2 = ParcelReader.readParcelable(parcel, header, zzt.CREATOR);
            presentFields.add(2);
            break;
         case 3:
            stringField3 = ParcelReader.readString(parcel, header);
            presentFields.add(3);
            break;
         case 4:
            stringField4 = ParcelReader.readString(parcel, header);
            presentFields.add(4);
            break;
         case 5:
            stringField5 = ParcelReader.readString(parcel, header);
            presentFields.add(5);
            break;
         default:
            ParcelReader.skipUnknownField(parcel, header);
         }
      }

      // The loop stops once the position reaches end. A position past end means the last field
      // read beyond the object's declared size, so an exception is thrown instead of returning a
      // result.
      if(parcel.dataPosition() != end) {
         throw new ParcelReader.ReadException(BuilderUtil.buildIntStrInt(37, "Overread allowed size end=", end), parcel);
      } else {
         return new zzr(presentFields, intField1, parcelableField2, stringField3, stringField4, stringField5);
      }
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzr[size];
   }
}
