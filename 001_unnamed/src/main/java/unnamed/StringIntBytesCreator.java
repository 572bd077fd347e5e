package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzel;

/**
 * Creates {@code zzel} instances from a {@link Parcel}.
 */
public final class StringIntBytesCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validateObjectHeader = ParcelUtils2.validateObjectHeader(parcel);
    String str = null;
    int i = 0;
    byte[] bArr = null;
    while (parcel.dataPosition() < validateObjectHeader) {
      int readHeader = parcel.readInt();
      // The field id is the header's low 16 bits.
      switch (0xffff & readHeader) {
        case 1:
          str = ParcelUtils2.createString(parcel, readHeader);
          break;
        case 2:
          i = ParcelUtils2.readInt(parcel, readHeader);
          break;
        case 3:
          bArr = ParcelUtils2.createByteArray(parcel, readHeader);
          break;
        default:
          ParcelUtils2.skipUnknownField(parcel, readHeader);
          break;
      }
    }
    ParcelUtils2.ensureAtEnd(parcel, validateObjectHeader);
    return new zzel(str, i, bArr);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzel[i];
  }
}
