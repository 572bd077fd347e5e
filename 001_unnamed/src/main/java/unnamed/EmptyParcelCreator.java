package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgg;

/**
 * Creates {@code zzgg} instances from a {@link Parcel}.
 */
public final class EmptyParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validateObjectHeader = ParcelUtils2.validateObjectHeader(parcel);
    while (parcel.dataPosition() < validateObjectHeader) {
      ParcelUtils2.skipUnknownField(parcel, parcel.readInt());
    }
    ParcelUtils2.ensureAtEnd(parcel, validateObjectHeader);
    return new zzgg();
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzgg[i];
  }
}
