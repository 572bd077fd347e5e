/*
 * Rebuilds an AdvertisingOptions object from a safe-parcel Parcel. It reads the object header to
 * learn where the object ends, then reads tagged fields until that point, using the low 16 bits of
 * each field header to choose which local variable to fill. Finally it builds the options from
 * those variables. A field that is not in the parcel keeps its default, so an empty object gives a
 * null strategy, null versions and all four flags true.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdvertisingOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // i is the end position of this object in the parcel, and the loop below stops there.
        int i = SafeParcelReader.validateObjectHeader(parcel);
        Strategy strategy = null;
        byte[] versions = null;
        boolean autoJoin = true, autoBandwidth = true;
        boolean autoWifi = true, isDiscoverable = true;
        while (parcel.dataPosition() < i) {
            int j = parcel.readInt();
            // The low 16 bits of the header are the field id; the whole header still goes to the
            // reader calls so they can get the field's size from it.
            switch (0xFFFF & j) {
                case 1:
                    strategy = SafeParcelReader.createParcelable(parcel, j, Strategy.CREATOR);
                    break;
                case 2:
                    autoJoin = SafeParcelReader.readBoolean(parcel, j);
                    break;
                case 3:
                    autoBandwidth = SafeParcelReader.readBoolean(parcel, j);
                    break;
                case 4:
                    autoWifi = SafeParcelReader.readBoolean(parcel, j);
                    break;
                case 5:
                    isDiscoverable = SafeParcelReader.readBoolean(parcel, j);
                    break;
                case 6:
                    versions = SafeParcelReader.createByteArray(parcel, j);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel that has extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, j);
            }
        }
        // Must come after the loop: it fails unless reading stopped exactly at the object's
        // declared end.
        SafeParcelReader.ensureAtEnd(parcel, i);
        return new AdvertisingOptions(strategy, autoJoin, autoBandwidth, autoWifi, isDiscoverable, versions);
    }

    @Override
    public final Object[] newArray(int paramInt) {
        return new AdvertisingOptions[paramInt];
    }

}
