/*
 * Parcelable creator that reads a SafeParcel object with a string in field 1 and a Bundle in field
 * 2, and builds a zzaiw from them. Fields may arrive in any order, absent ones stay null, and
 * unknown ids are skipped. newArray supplies typed arrays.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzaiw;

/**
 * Creates {@code zzaiw} instances from a {@link Parcel}.
 */
public final class StringBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        Bundle bundle = null;
        // Loops until the end position returned by validateObjectHeader, with each read or skip
        // call advancing past its field. A repeated field id overwrites the earlier value.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The low 16 bits of each field header hold the field id; the rest is left to
            // SafeParcelReader.
            switch (0xffff & readHeader) {
                case 1:
                    str = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    bundle = SafeParcelReader.createBundle(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Checks that reading stopped exactly at that end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new zzaiw(str, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzaiw[i];
    }
}
