/*
 * Parcelable creator that reads a SafeParcel object into a zzel: field 1 is a string, field 2 an
 * int and field 3 a byte array, each optional and in any order. Missing fields leave null or 0,
 * and unknown ids are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzel;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates {@code zzel} instances from a {@link Parcel}.
 */
public final class StringIntBytesCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    String str = null;
    int i = 0;
    byte[] bArr = null;
    while (parcel.dataPosition() < validateObjectHeader) {
      int readHeader = parcel.readInt();
      // Only the low 16 bits select the field; the full header is still passed to each reader
      // call.
      switch (0xffff & readHeader) {
        case 1:
          str = SafeParcelReader.createString(parcel, readHeader);
          break;
        case 2:
          i = SafeParcelReader.readInt(parcel, readHeader);
          break;
        case 3:
          bArr = SafeParcelReader.createByteArray(parcel, readHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, readHeader);
          break;
      }
    }
    // Checks that reading stopped exactly at the object's end before building it.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    return new zzel(str, i, bArr);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzel[i];
  }
}
