/*
 * Rebuilds a zzet from a safe-parcel. It reads the string in field 1, skips all other fields, and
 * checks that reading stopped at the object's end. The string stays null if field 1 is absent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzet;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ZzetCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    String str = null;
    int header_end = SafeParcelReader.validateObjectHeader(in);
    while (in.dataPosition() < header_end) {
      int in_id = in.readInt();
      // The field id is the low 16 bits of each field header, and when field 1 repeats, the last
      // string read wins.
      if ((in_id & 0xffff) != 1) {
        SafeParcelReader.skipUnknownField(in, in_id);
      } else {
        str = SafeParcelReader.createString(in, in_id);
      }
    }
    SafeParcelReader.ensureAtEnd(in, header_end);
    return new zzet(str);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzet[size];
  }
}
