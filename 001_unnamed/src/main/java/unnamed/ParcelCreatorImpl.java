/*
 * Rebuilds a zzez from a safe parcel. It reads fields up to the end offset taken from the object
 * header, then constructs the object with the int and string it found.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzez;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelCreatorImpl implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    String str = null;
    int i = 0;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The low 16 bits of each header are the field id: 1 is the int and 2 the string, while
      // unknown ids are skipped, so missing fields stay 0 and null.
      switch (65535 & header) {
        case 1:
          i = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          str = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new zzez(i, str);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzez[i];
  }
}
