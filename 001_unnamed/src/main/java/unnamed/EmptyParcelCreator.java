/*
 * Parcelable creator that reads a SafeParcel object with no known fields and returns a new zzgg;
 * newArray supplies typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgg;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates {@code zzgg} instances from a {@link Parcel}.
 */
public final class EmptyParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    // Every field header is skipped, so all payload fields are ignored; ensureAtEnd then checks
    // that reading stopped at the object's end.
    while (parcel.dataPosition() < validateObjectHeader) {
      SafeParcelReader.skipUnknownField(parcel, parcel.readInt());
    }
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    return new zzgg();
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzgg[i];
  }
}
